/*
 * Fetches the user roles from a fixed path with no fields or parameters of its own and passes the
 * parsed GetUserRolesResponse to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetUserRolesResponse;

import org.json.JSONException;

public class GetUserRolesRequest extends CallAPI<GetUserRolesResponse>{

	public GetUserRolesRequest() {
	}

	@Override
	protected String serviceComponent() {
		return "user/roles";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetUserRolesResponse response = new GetUserRolesResponse(respString);
		responseHandler.handleResponse(response);
	}
}
