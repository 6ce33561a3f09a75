/*
 * Boolean.valueOf turns the reply into the result: "true" in any letter case is true, and all else
 * is false.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class DisLikeFormulaResponse extends APIResponse {

    private boolean result;

    public DisLikeFormulaResponse(String response) throws JSONException {
    	result = Boolean.valueOf(response);
    }

    public boolean getResult() {
        return result;
    }
}
