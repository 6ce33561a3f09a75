/*
 * Asks for the comment history of one formula for one user. Unlike the requests that put an id in
 * the path, both ids go as parameters on a fixed path. The reply is parsed into a
 * GetCommentHistoryResponse and passed to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetCommentHistoryResponse;

import java.util.HashMap;

public class GetCommentHistoryRequest extends CallAPI<GetCommentHistoryResponse>{
	private long formulaId;
	private long userId;

	public GetCommentHistoryRequest(long formulaId, long userId) {
		this.formulaId = formulaId;
		this.userId = userId;
	}

	@Override
	protected String serviceComponent() {
		return "formula/commenthistory";
	}

	@Override
	protected HashMap<String, String> getParameters() {
		// Starts from the base parameters so that whatever CallAPI adds is kept. Both ids are then
		// added as decimal text, so 7 becomes "7".
		HashMap<String, String> parameters = super.getParameters();
		parameters.put("formulaId", String.valueOf(formulaId));
		parameters.put("userId", String.valueOf(userId));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		GetCommentHistoryResponse response = new GetCommentHistoryResponse(respString);
		responseHandler.handleResponse(response);
	}
}
