/*
 * Loads the detail of one image formula, addressed as imageformula/ followed by the id. The parsed
 * GetImageDetailResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetImageDetailResponse;

public class GetImageDetailRequest extends CallAPI<GetImageDetailResponse> {
	private long formulaId;

	public GetImageDetailRequest(long formulaId) {
		this.formulaId = formulaId;
	}

	@Override
	protected String serviceComponent() {
		return "imageformula/" + formulaId;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		GetImageDetailResponse response = new GetImageDetailResponse(respString);
		responseHandler.handleResponse(response);
	}
}
