/*
 * Uploads a ColorNumber to "carinfo/uploadColorNum" as a JSON array body and returns a
 * GatherSubmitResponse through responseHandler. getStringContent converts the stored object with
 * GetColorNumJson.getSub, and onResponseReceived parses the server reply.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.ColorNumber;
import com.alrilia.colorformula.api.json.GetColorNumJson;
import com.alrilia.colorformula.api.response.GatherSubmitResponse;
import com.alrilia.colorformula.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class GatherSubmitRequest extends CallAPI<GatherSubmitResponse> {

    private ColorNumber colorNumber;

    public GatherSubmitRequest(ColorNumber colorNumber){
        this.colorNumber = colorNumber;
    }

    /*
       * (non-Javadoc)
       *
       * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
       */
    @Override
    protected String serviceComponent() {
        return "carinfo/uploadColorNum";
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
            // A JSONException raised during conversion is printed and logged here instead of
            // propagating.
            jsonArray = GetColorNumJson.getSub(colorNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logE(e.getMessage());
        }

        // The body is the array's compact JSON text.
        return jsonArray.toString();
    }

    @Override
    protected void onResponseReceived(String response) throws Exception {
        // The response is handed on only after its constructor has parsed the raw reply.
        GatherSubmitResponse gatherSubmitResponse = new GatherSubmitResponse(response);
        responseHandler.handleResponse(gatherSubmitResponse);
    }
}
