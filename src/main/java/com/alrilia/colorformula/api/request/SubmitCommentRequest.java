/*
 * Posts a comment on one formula. The formula id goes into the path, GetCommentJson turns the
 * Comment into the request body, and the reply text becomes a SubmitCommentResponse for the
 * handler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.json.GetCommentJson;
import com.alrilia.colorformula.api.response.SubmitCommentResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCommentRequest extends CallAPI<SubmitCommentResponse> {

    private long formulaId;
    private Comment comment;

    public SubmitCommentRequest(long formulaId, Comment comment) {
        this.formulaId = formulaId;
        this.comment = comment;
    }

    @Override
    protected String serviceComponent() {
        // The id is part of the path itself, so formulaId 42 gives "formula/42/comment".
        return "formula/" + formulaId + "/comment";
    }

    @Override
    protected String getStringContent() {
        JSONObject json = GetCommentJson.get(comment);
        return json.toString();
    }

    @Override
    protected void onResponseReceived(String respString) throws JSONException {
        SubmitCommentResponse response = new SubmitCommentResponse(respString);
        responseHandler.handleResponse(response);
    }

}
