/*
 * Reads the reply as a boolean: only "true", in any letter case, yields true, and any other text
 * yields false.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class CheckIsPraiseResponse extends APIResponse{

    private boolean result;
    
    public CheckIsPraiseResponse(String response) throws JSONException {
    	result = Boolean.valueOf(response);
    }
    
    public boolean getResult() {
        return result;
    }
	
	
}
