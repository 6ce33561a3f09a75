/*
 * Accepts only the exact texts "true" and "false", case-sensitively; anything else, such as
 * "TRUE", throws JSONException with a null message.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class GetCommentHistoryResponse extends APIResponse {

    private boolean history;

    public GetCommentHistoryResponse(String response) throws JSONException {
        if ("true".equals(response)) {
            history = true;
        } else if ("false".equals(response)) {
            history = false;

        } else {
            throw new JSONException((String) null);
        }
    }

    public boolean hasHistory() {
        return history;
    }
}
