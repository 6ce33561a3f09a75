/*
 * Reads the reply as a boolean through Boolean.valueOf: it is true only for "true", ignoring
 * letter case, and false otherwise.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class DeleteImageFormulaResponse extends APIResponse {
    
    private boolean result;
    
    public DeleteImageFormulaResponse(String response) throws JSONException {
        result = Boolean.valueOf(response);
    }
    
    public boolean getResult() {
        return result;
    }

}
