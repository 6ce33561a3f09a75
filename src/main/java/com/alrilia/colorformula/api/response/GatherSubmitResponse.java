/*
 * Ignores the reply text; result starts at 1, so getResult reports true.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class GatherSubmitResponse extends APIResponse {

    private int result = 1;

    public GatherSubmitResponse(String response) throws JSONException {
    }

    public boolean getResult() {
        return result != 0;
    }
}
