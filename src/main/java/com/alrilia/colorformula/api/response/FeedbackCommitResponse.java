/*
 * The reply text is read with Boolean.valueOf, so only "true", in any letter case, gives true.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class FeedbackCommitResponse extends APIResponse {

    private boolean result = false;

    public FeedbackCommitResponse(String response) throws JSONException {
    	result = Boolean.valueOf(response);
    }

    public boolean getResult() {
        return result;
    }
}
