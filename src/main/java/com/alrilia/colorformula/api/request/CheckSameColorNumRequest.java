/*
 * Checks a color number entry against a car vendor and model at "carinfo/checkCN". The request
 * body text comes from getStringContent, which builds a JSON array with GetColorNumJson.getCheck
 * from the three constructor values. onResponseReceived then wraps the reply in a
 * CheckSameColorNumResponse for responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.ColorNumberItem;
import com.alrilia.colorformula.api.json.GetColorNumJson;
import com.alrilia.colorformula.api.response.CheckSameColorNumResponse;
import com.alrilia.colorformula.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckSameColorNumRequest extends CallAPI<CheckSameColorNumResponse> {

    private long carVendorId;
    private long carModelId;
    private ColorNumberItem cnItem;

    public CheckSameColorNumRequest(long carVendorId, long carModelId, ColorNumberItem cnItem){
        this.carVendorId = carVendorId;
        this.carModelId = carModelId;
        this.cnItem = cnItem;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
     */
    @Override
    protected String serviceComponent() {
        return "carinfo/checkCN";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getStringContent()
     */
    @Override
    protected String getStringContent() {
        JSONArray jsonArray = null;
        try {
            // A JSONException raised while building the array is printed and logged here and is
            // not rethrown.
            jsonArray = GetColorNumJson.getCheck(carVendorId, carModelId, cnItem);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logE(e.getMessage());
        }

        // The body is the array's compact JSON text, produced by JSONArray.toString.
        return jsonArray.toString();
    }

    @Override
    protected void onResponseReceived(String response) throws Exception {
        // The raw reply is parsed in the response constructor, and the result is passed on only if
        // that parsing completes without throwing.
        CheckSameColorNumResponse checkSameColorNumResponse = new CheckSameColorNumResponse(response);
        responseHandler.handleResponse(checkSameColorNumResponse);
    }
}
