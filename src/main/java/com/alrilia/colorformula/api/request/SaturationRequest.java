/*
 * Fetches the saturation options from a fixed path with no parameters and passes the parsed
 * SaturationResponse to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.SaturationResponse;

import org.json.JSONException;

public class SaturationRequest extends CallAPI<SaturationResponse> {


	@Override
	protected String serviceComponent() {
		return "formulainfo/saturation";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		SaturationResponse response = new SaturationResponse(respString);
		responseHandler.handleResponse(response);
	}
}
