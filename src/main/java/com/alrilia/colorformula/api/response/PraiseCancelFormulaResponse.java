/*
 * Converts the response text with Boolean.valueOf, so only "true" in any letter case gives true;
 * any other text gives false.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class PraiseCancelFormulaResponse extends APIResponse {
    private boolean result;

    public PraiseCancelFormulaResponse(String response) throws JSONException {
        result = Boolean.valueOf(response);
    }

    public boolean getResult() {
        return result;
    }
}
