/*
 * Uploads a Formula. GetFormulaJson turns the model into JSON, which is sent as the text body to
 * "formula/upload", and the reply text is parsed into an UploadFormulaResponse for the handler.
 */
package com.alrilia.colorformula.api.request;

import android.util.Log;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.json.GetFormulaJson;
import com.alrilia.colorformula.api.response.UploadFormulaResponse;
import com.alrilia.colorformula.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFormulaRequest extends CallAPI<UploadFormulaResponse> {

    private Formula formula;

    public UploadFormulaRequest(Formula formula) {
        this.formula = formula;
    }

    @Override
    protected String serviceComponent() {
        return "formula/upload";
    }

    @Override
    protected String getStringContent() {
        // Stays null when serialisation throws, so the method then returns null rather than a
        // partial body.
        JSONObject json = null;
        try {
            json = GetFormulaJson.get(formula);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logE(e.getMessage());
        }
        // Without a body the upload fails at the server and its handler gets the error.
        Log.e("devtag", String.valueOf(json));
        return json == null ? null : json.toString();
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        UploadFormulaResponse response = new UploadFormulaResponse(respString);
        responseHandler.handleResponse(response);
    }

}
