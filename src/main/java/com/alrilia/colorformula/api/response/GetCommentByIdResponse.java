/*
 * Collects Comments from the "list" array of a JSON object reply, each parsed by
 * ParseFormula.parseComment. A missing or non-array "list" leaves the list empty, and no count is
 * read, unlike the formula search replies.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.parser.ParseFormula;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentByIdResponse extends APIResponse {
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    public GetCommentByIdResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONArray jsonComments = json.optJSONArray("list");
        if (jsonComments != null) {
            for (int i = 0; i < jsonComments.length(); i++) {
                comments.add(ParseFormula.parseComment(jsonComments.getJSONObject(i)));
            }
        }
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

}
