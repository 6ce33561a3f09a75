/*
 * Fetches the teams under one role by embedding roleId in the path, so role 3 gives
 * user/roles/3/teams. The parsed GetTeamResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetTeamResponse;

import org.json.JSONException;

public class GetTeamRequest extends CallAPI<GetTeamResponse>{
	private Long roleId;
	public GetTeamRequest(Long roleId) {
		this.roleId=roleId;
	}

	@Override
	protected String serviceComponent() {
		// A null roleId is written as the text null in the path.
		return "user/roles/"+roleId+ "/teams";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetTeamResponse response = new GetTeamResponse(respString);
		responseHandler.handleResponse(response);
	}
}
