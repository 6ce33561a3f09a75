/*
 * Fetches the province list from a fixed path with no parameters of its own and passes the parsed
 * GetProvincesResponse to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetProvincesResponse;

import org.json.JSONException;

public class GetProvincesRequest extends CallAPI<GetProvincesResponse>{
	@Override
	protected String serviceComponent() {
		return "cityinfo/provinces";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetProvincesResponse response = new GetProvincesResponse(respString);
		responseHandler.handleResponse(response);
	}
}
