package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetDensityResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Asks for the densities of a list of masterbatches by id.
 */
public class GetDensityRequest extends CallAPI<GetDensityResponse> {
	private ArrayList<Long> masterbatchs;  //母料id

	public GetDensityRequest(ArrayList<Long> masterbatchs) {
		this.masterbatchs = masterbatchs;
	}

	@Override
	protected String serviceComponent() {
		return "formula/masterbatchdensity";
	}

	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		// The ids go comma-separated under the one key "id", e.g. "101,103". A null list adds
		// nothing, and so does an empty list. In both cases only the base parameters are sent.
		if (masterbatchs != null) {
			for (Long l : masterbatchs) {
				String ids = parameters.get("id");
				parameters.put("id", ids == null ? String.valueOf(l) : ids + "," + l);
			}
		}

		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetDensityResponse response = new GetDensityResponse(respString);
		responseHandler.handleResponse(response);
	}
}
