/*
 * Boolean.parseBoolean reads the reply: "true" in any letter case sets isSame, while any other
 * text, or null, clears it.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class CheckSameColorNumResponse extends APIResponse {
    private boolean isSame;
    
    public CheckSameColorNumResponse(String response) throws JSONException {
        isSame = Boolean.parseBoolean(response);
    }
    
    public boolean isSame(){
        return isSame;
    }
}
