/*
 * Lists the car models for one brand and vendor pair. Both ids go as parameters on a fixed path
 * rather than inside it, and the reply becomes a GetModelsResponse passed to the inherited
 * responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetModelsResponse;

import java.util.HashMap;

import org.json.JSONException;

public class GetModelsRequest extends CallAPI<GetModelsResponse> {
	private String brandId;  //品牌id
	private String vendorId; //厂商id

	public GetModelsRequest(String brandId, String vendorId) {
		this.brandId = brandId;
		this.vendorId = vendorId;
	}

	@Override
	protected String serviceComponent() {
		return "carinfo/models/brandandvendor";
	}

	@Override
	protected HashMap<String, String> getParameters() {
		// The ids are put in as given, so a null brandId or vendorId is stored as a null map
		// value. The String.valueOf calls in other requests would turn it into the text null
		// instead.
		HashMap<String, String> parameters = super.getParameters();
		parameters.put("brandId", brandId);
		parameters.put("vendorId", vendorId);
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetModelsResponse response = new GetModelsResponse(respString);
		responseHandler.handleResponse(response);
	}
}
