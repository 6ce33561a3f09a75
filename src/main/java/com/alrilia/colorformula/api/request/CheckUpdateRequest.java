/*
 * Fetches the "static/appVersion.txt" resource and wraps its text in a CheckUpdateResponse for
 * responseHandler. It overrides the host with a fixed Environment entry and returns null for the
 * host path, so the request is sent to that fixed host.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CheckUpdateResponse;
import com.alrilia.colorformula.utils.Environment;

public class CheckUpdateRequest extends CallAPI<CheckUpdateResponse> {

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#getServiceHost()
	 */
	@Override
	protected String getServiceHost() {
		// The host comes from a fixed Environment constant rather than from the inherited host
		// setting.
		return Environment.E_C_7GHOME_COM.getServiceHost();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#getServiceHostPath()
	 */
	@Override
	protected String getServiceHostPath() {
		// No host path is supplied, so this class contributes only the component
		// "static/appVersion.txt" as its path.
		return null;
	}

	/*
	   * (non-Javadoc)
	   *
	   * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
	   */
	@Override
	protected String serviceComponent() {
		return "static/appVersion.txt";
	}

	@Override
	protected void onResponseReceived(String response) throws Exception {
		CheckUpdateResponse checkUpdateResponse = new CheckUpdateResponse(response);
		responseHandler.handleResponse(checkUpdateResponse);
	}
}
