/*
 * Sends one Formula to "formula/checkSimilarity" as a JSON object body and returns a
 * CheckSimilarityResponse through responseHandler. getStringContent converts the formula with
 * GetFormulaJson.get, and onResponseReceived parses the reply text; the formula object is held
 * from construction until the body is built.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.json.GetFormulaJson;
import com.alrilia.colorformula.api.response.CheckSimilarityResponse;
import com.alrilia.colorformula.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSimilarityRequest extends CallAPI<CheckSimilarityResponse> {

    private Formula formula;
    public CheckSimilarityRequest(Formula formula){
        this.formula = formula;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
     */
    @Override
    protected String serviceComponent() {
        return "formula/checkSimilarity";
    }

    /*
         * (non-Javadoc)
         *
         * @see com.alrilia.colorformula.api.CallAPI#getStringContent()
         */
    @Override
        protected String getStringContent() {
        JSONObject jsonObject = null;
        try {
            // A JSONException raised during conversion is printed and logged and is not passed to
            // the caller.
            jsonObject = GetFormulaJson.get(formula);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logE(e.getMessage());
        }
        // The returned body is the object's compact JSON text.
        return jsonObject.toString();
    }

    @Override
    protected void onResponseReceived(String response) throws Exception {
        // The response object is built from the raw reply text first, and only then handed to the
        // handler.
        CheckSimilarityResponse checkSimilarityResponse = new CheckSimilarityResponse(response);
        responseHandler.handleResponse(checkSimilarityResponse);
    }
}
