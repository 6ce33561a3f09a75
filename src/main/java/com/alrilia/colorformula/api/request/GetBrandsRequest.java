/*
 * Fetches the list at "carinfo/brands" with no extra parameters and passes the parsed
 * GetBrandsResponse to responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetBrandsResponse;

import org.json.JSONException;

public class GetBrandsRequest extends CallAPI<GetBrandsResponse> {

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
	 */
	@Override
	protected String serviceComponent() {
		return "carinfo/brands";
	}

	@Override
	protected void onResponseReceived(String response) throws JSONException {
		// A parse failure in the constructor throws JSONException and skips the handler.
		GetBrandsResponse getBrandsResponse = new GetBrandsResponse(response);
		responseHandler.handleResponse(getBrandsResponse);
	}

}
