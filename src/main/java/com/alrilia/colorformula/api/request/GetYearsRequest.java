/*
 * Lists the years of one car model, with modelId inside the path, so "8" gives
 * carinfo/models/8/years. The parsed GetYearsResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetYearsResponse;

import org.json.JSONException;

public class GetYearsRequest extends CallAPI<GetYearsResponse> {
	private String modelId; //车型 id

	public GetYearsRequest(String modelId) {
		this.modelId = modelId;
	}

	@Override
	protected String serviceComponent() {
		return "carinfo/models/" + modelId + "/years";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetYearsResponse response = new GetYearsResponse(respString);
		responseHandler.handleResponse(response);
	}
}
