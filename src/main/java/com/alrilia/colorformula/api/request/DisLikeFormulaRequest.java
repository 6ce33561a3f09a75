/*
 * Removes a formula from a user's collection through "formula/deleteMyCollection" and passes the
 * parsed DisLikeFormulaResponse to responseHandler. The user id and formula id given to the
 * constructor are the two added parameters.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.DisLikeFormulaResponse;

import java.util.HashMap;

public class DisLikeFormulaRequest extends CallAPI<DisLikeFormulaResponse> {

	private Long userid;
	private Long formulaid;

	public DisLikeFormulaRequest(Long userid, Long formulaid) {
		this.userid = userid;
		this.formulaid = formulaid;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
	 */
	@Override
	protected String serviceComponent() {
		return "formula/deleteMyCollection";
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#getParameters()
	 */
	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		// Both ids are converted with String.valueOf, so 15 becomes "15" and a null id becomes
		// "null".
		parameters.put("userid", String.valueOf(userid));
		parameters.put("formulaid", String.valueOf(formulaid));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String response) throws Exception {
		// The handler only receives the response after its constructor has parsed the reply
		// without throwing.
		DisLikeFormulaResponse disLikeFormulaResponse = new DisLikeFormulaResponse(response);
		responseHandler.handleResponse(disLikeFormulaResponse);
	}

}
