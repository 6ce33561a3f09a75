/*
 * Records a user's like of one formula through formula/likeFormula and passes the parsed
 * PraiseFormulaResponse to the inherited responseHandler. Its parameter keys match
 * PraiseCancelFormulaRequest, and only the path and response type differ.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.PraiseFormulaResponse;

import java.util.HashMap;

public class PraiseFormulaRequest extends CallAPI<PraiseFormulaResponse>{

	private Long userid;
	private Long formulaid;

	public PraiseFormulaRequest(Long userid,Long formulaid){
		this.userid = userid;
		this.formulaid = formulaid;
	}

	@Override
	protected String serviceComponent() {
		return "formula/likeFormula";
	}

	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		// Both ids are sent as decimal text, and a null id becomes "null".
		parameters.put("userid", String.valueOf(userid));
		parameters.put("formulaid", String.valueOf(formulaid));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		PraiseFormulaResponse response = new PraiseFormulaResponse(respString);
		responseHandler.handleResponse(response);
	}
}
