/*
 * Keeps the raw response text as it is, with no JSON parsing, and isCommentOnly returns it
 * unchanged.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;

public class GetCommentOnlysResponse extends APIResponse {
    private String isComment;

    public GetCommentOnlysResponse(String response) throws JSONException {
        isComment = response;
    }

    public String isCommentOnly() {
        return isComment;
    }
}
