/*
 * Adds one formula to a user's collection. The userid and formulaid go as parameters on
 * formula/addToMyCollection, and the reply is parsed into a LikeFormulaResponse for the inherited
 * responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.LikeFormulaResponse;

import java.util.HashMap;

public class LikeFormulaRequest extends CallAPI<LikeFormulaResponse>{

	private Long userid;
	private Long formulaid;

	public LikeFormulaRequest(Long userid,Long formulaid){
		this.userid = userid;
		this.formulaid = formulaid;
	}

	@Override
	protected String serviceComponent() {
		return "formula/addToMyCollection";
	}

	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		// String.valueOf on a null Long yields the text "null", so a missing id is still sent as a
		// value.
		parameters.put("userid", String.valueOf(userid));
		parameters.put("formulaid", String.valueOf(formulaid));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		LikeFormulaResponse response = new LikeFormulaResponse(respString);
		responseHandler.handleResponse(response);
	}
}
