/*
 * Fetches the lightness options from a fixed path with no parameters and passes the parsed
 * LightnessResponse to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.LightnessResponse;

import org.json.JSONException;

public class LightnessRequest extends CallAPI<LightnessResponse> {
	@Override
	protected String serviceComponent() {
		return "formulainfo/lightness";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		LightnessResponse response = new LightnessResponse(respString);
		responseHandler.handleResponse(response);
	}
}
