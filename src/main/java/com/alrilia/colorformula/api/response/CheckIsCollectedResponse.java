/*
 * Reads a plain-text boolean reply: Boolean.valueOf gives true only for "true" in any letter case,
 * and false for anything else.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class CheckIsCollectedResponse extends APIResponse{
    private boolean result;
    
    public CheckIsCollectedResponse(String response) throws JSONException {
    	result = Boolean.valueOf(response);
    }
    
    public boolean getResult() {
        return result;
    }
    
}
