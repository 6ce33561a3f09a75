/*
 * Fetches the comments of one formula by putting formulaId into the path, so id 42 gives
 * formula/42/comments. The reply is then parsed into a GetCommentByIdResponse and handed to the
 * inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetCommentByIdResponse;

import org.json.JSONException;

public class GetCommentByIdRequest extends CallAPI<GetCommentByIdResponse> {
	private long formulaId;

	public GetCommentByIdRequest(long formulaId) {
		this.formulaId = formulaId;
	}

	@Override
	protected String serviceComponent() {
		return "formula/" + formulaId + "/comments";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetCommentByIdResponse response = new GetCommentByIdResponse(respString);
		responseHandler.handleResponse(response);
	}
}
