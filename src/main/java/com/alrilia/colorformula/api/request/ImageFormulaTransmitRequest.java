/*
 * Sends one ImageFormula as a JSON text body to imageformula/upload and passes the parsed
 * ImageFormulaTransmitResponse to the inherited responseHandler. The body is rebuilt from the
 * formula held since construction on every call to getStringContent. Changes made to that object
 * before the body is read therefore go out with it.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.json.GetImageFormulaJson;
import com.alrilia.colorformula.api.response.ImageFormulaTransmitResponse;
import com.alrilia.colorformula.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageFormulaTransmitRequest extends CallAPI<ImageFormulaTransmitResponse> {
	private ImageFormula imageFormula;

	public ImageFormulaTransmitRequest(ImageFormula imageFormula) {
		this.imageFormula = imageFormula;
	}

	@Override
	protected String serviceComponent() {
		return "imageformula/upload";
	}

	@Override
	protected String getStringContent() {
		JSONObject json = null;
		// A JSONException from the conversion is printed and logged here rather than thrown on to
		// the caller.
		try {
			json = GetImageFormulaJson.get(imageFormula);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logE(e.getMessage());
		}
		return json.toString();
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		ImageFormulaTransmitResponse response = new ImageFormulaTransmitResponse(respString);
		responseHandler.handleResponse(response);
	}
}
