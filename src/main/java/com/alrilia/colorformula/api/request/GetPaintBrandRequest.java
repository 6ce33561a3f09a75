/*
 * Fetches paint brands, either for one car vendor or for all of them, depending on whether
 * carVendorId is empty. The parsed GetPaintBrandResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetPaintBrandResponse;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.HashMap;

public class GetPaintBrandRequest extends CallAPI<GetPaintBrandResponse> {
	private String carVendorId;  //车厂id

	public GetPaintBrandRequest(String carVendorId) {
		this.carVendorId = carVendorId;
	}

	@Override
	protected String serviceComponent() {
		// Uses the same AppUtils.isEmpty test as getParameters. As a result, the all-brands path
		// is always sent without carVendorId and the per-vendor path always with it.
		return AppUtils.isEmpty(carVendorId) ? "formulainfo/allPaintbrand":"formulainfo/paintbrand";
	}

	@Override
	protected HashMap<String, String> getParameters() {

		HashMap<String, String> parameters = super.getParameters();
		if (!AppUtils.isEmpty(carVendorId)) {
			parameters.put("carVendorId", carVendorId);
		}

		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		GetPaintBrandResponse response = new GetPaintBrandResponse(respString);
		responseHandler.handleResponse(response);
	}
}
