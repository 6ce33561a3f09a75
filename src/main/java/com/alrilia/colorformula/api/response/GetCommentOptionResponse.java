package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.CommentOption;
import com.alrilia.colorformula.api.parser.ParseFormula;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The comment options a commenter can pick. The body is a JSON array of comment option objects.
 */
public class GetCommentOptionResponse extends APIResponse {
    private ArrayList<CommentOption> commentOptions = new ArrayList<CommentOption>();

    public GetCommentOptionResponse(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            commentOptions.add(ParseFormula.parseCommentOption(jsonArray.getJSONObject(i)));
        }
    }

    public ArrayList<CommentOption> getCommentOptions() {
        return commentOptions;
    }
}
