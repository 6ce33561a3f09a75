/*
 * Looks up a color number together with a paint brand id at "formula/masterbatch" and returns a
 * CheckMasterbatchResponse through responseHandler. The two strings given to the constructor
 * become the "number" and "paintBrandId" parameters.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CheckMasterbatchResponse;

import java.util.HashMap;

import org.json.JSONException;

public class CheckMasterbatchRequest extends CallAPI<CheckMasterbatchResponse> {

    private String colorNumber;
    private String paintBrandId;

    public CheckMasterbatchRequest(String colorNumber, String paintBrandId) {
        this.colorNumber = colorNumber;
        this.paintBrandId = paintBrandId;
    }

    /*
       * (non-Javadoc)
       *
       * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
       */
    @Override
    protected String serviceComponent() {
        return "formula/masterbatch";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getParameters()
     */
    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
        // Both values are put as given, with no empty check, so a null or blank value still
        // appears under its key.
        parameters.put("number", colorNumber);
        parameters.put("paintBrandId", paintBrandId);
        return parameters;
    }

    @Override
    protected void onResponseReceived(String response) throws JSONException {
        // Only JSONException is declared here, so any checked failure while building the response
        // surfaces as that type before handleResponse runs.
        CheckMasterbatchResponse checkMasterbatchResponse = new CheckMasterbatchResponse(response);
        responseHandler.handleResponse(checkMasterbatchResponse);
    }
}
