/*
 * Removes a user's like from one formula through formula/dislikeFormula, sending both ids as
 * parameters. The parsed PraiseCancelFormulaResponse goes to the inherited responseHandler.
 * PraiseFormulaRequest uses the same parameter keys with formula/likeFormula.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.PraiseCancelFormulaResponse;

import java.util.HashMap;

public class PraiseCancelFormulaRequest extends CallAPI<PraiseCancelFormulaResponse>{

	private Long userid;
	private Long formulaid;

	public PraiseCancelFormulaRequest(Long userid,Long formulaid){
		this.userid = userid;
		this.formulaid = formulaid;
	}

	@Override
	protected String serviceComponent() {
		return "formula/dislikeFormula";
	}

	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		// String.valueOf on a null Long yields the text "null", so a missing id is still sent.
		parameters.put("userid", String.valueOf(userid));
		parameters.put("formulaid", String.valueOf(formulaid));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		PraiseCancelFormulaResponse response = new PraiseCancelFormulaResponse(respString);
		responseHandler.handleResponse(response);
	}
}
