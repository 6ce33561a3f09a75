/*
 * Lists the vendors of one car brand, with brandId placed in the path, so "12" gives
 * carinfo/brands/12/vendors. The parsed GetVendorsResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetVendorsResponse;

import org.json.JSONException;

public class GetVendorsRequest extends CallAPI<GetVendorsResponse> {
	private String brandId; //品牌id

	public GetVendorsRequest(String brandId) {
		this.brandId = brandId;
	}
	@Override
	protected String serviceComponent() {
		return "carinfo/brands/" + brandId + "/vendors";
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		GetVendorsResponse response = new GetVendorsResponse(respString);
		responseHandler.handleResponse(response);
	}
}
