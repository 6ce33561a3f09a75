/*
 * Requests the color numbers of one car model, with modelId placed inside the service path, and
 * hands the parsed GetColorInfoResponse to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetColorInfoResponse;

import org.json.JSONException;

public class GetColorInfoRequest extends CallAPI<GetColorInfoResponse> {
	private String modelId;   //车型id

	public GetColorInfoRequest(String modelId) {
		this.modelId = modelId;
	}

	@Override
	protected String serviceComponent() {
		// String concatenation writes a null modelId as the text null in the path.
		return "carinfo/models/" + modelId+"/colornumbers";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetColorInfoResponse response = new GetColorInfoResponse(respString);
		responseHandler.handleResponse(response);
	}
}
