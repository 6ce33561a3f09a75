/*
 * Loads a single formula whose id makes up the rest of the path, so id 5 gives formula/5. The
 * parsed GetFormulaResponse is passed to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetFormulaResponse;

public class GetFormulaRequest extends CallAPI<GetFormulaResponse> {
	private long formulaId;

	public GetFormulaRequest(long formulaId) {
		this.formulaId = formulaId;
	}

	@Override
	protected String serviceComponent() {
		return "formula/" + formulaId;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		GetFormulaResponse response = new GetFormulaResponse(respString);
		responseHandler.handleResponse(response);
	}
}
