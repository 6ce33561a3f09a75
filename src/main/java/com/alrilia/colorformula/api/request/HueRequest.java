/*
 * Fetches the hue options from a fixed path with no parameters and passes the parsed HueResponse
 * to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.HueResponse;

import org.json.JSONException;

public class HueRequest extends CallAPI<HueResponse> {
	@Override
	protected String serviceComponent() {
		return "formulainfo/hue";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		HueResponse response = new HueResponse(respString);
		responseHandler.handleResponse(response);
	}
}
