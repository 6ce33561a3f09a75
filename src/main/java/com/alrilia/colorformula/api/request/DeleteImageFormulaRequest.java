/*
 * Deletes one image formula by id through "imageformula/delete" and passes the parsed
 * DeleteImageFormulaResponse to responseHandler. The id given to the constructor is the only added
 * parameter.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.DeleteImageFormulaResponse;

import java.util.HashMap;

public class DeleteImageFormulaRequest extends CallAPI<DeleteImageFormulaResponse>{

	private Long formulaid;

	public DeleteImageFormulaRequest(Long formulaid){
		this.formulaid = formulaid;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
	 */
	@Override
	protected String serviceComponent() {
		return "imageformula/delete";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#getParameters()
	 */
	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		// The formula id is sent under the key "id". A null id becomes the text "null".
		parameters.put("id", String.valueOf(formulaid));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String response) throws Exception {
		// The reply is parsed before the handler is called, so a parse failure stops the callback.
		DeleteImageFormulaResponse deleteImageFormulaResponse = new DeleteImageFormulaResponse(response);
		responseHandler.handleResponse(deleteImageFormulaResponse);
	}
}
