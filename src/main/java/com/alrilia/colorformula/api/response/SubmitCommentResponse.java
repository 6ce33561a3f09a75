/*
 * Stores the response text unparsed and returns it unchanged from getString.
 */
package com.alrilia.colorformula.api.response;

public class SubmitCommentResponse extends APIResponse {
    private String comment;

    public SubmitCommentResponse(String response) {
        comment = response;
    }

    public String getString() {
        return comment;
    }
}
