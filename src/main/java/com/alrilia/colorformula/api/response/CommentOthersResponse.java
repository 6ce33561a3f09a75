/*
 * Turns a JSON object reply into a SearchResult. "count" goes through APIUtils.getLong, and each
 * object in the optional "list" array goes through ParseFormula.parser, in order. optJSONArray
 * returns null when "list" is absent or not an array, which leaves the formula list empty. An
 * element that is not an object throws JSONException.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.SearchResult;
import com.alrilia.colorformula.api.parser.ParseFormula;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentOthersResponse extends APIResponse {
    private SearchResult result = new SearchResult();

    public CommentOthersResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        result.setCount(APIUtils.getLong(json, "count"));
        JSONArray jsonFormulas = json.optJSONArray("list");
        if (jsonFormulas != null) {
            for (int i = 0; i < jsonFormulas.length(); i++) {
                result.addFormular(ParseFormula.parser(jsonFormulas.getJSONObject(i)));
            }
        }
    }

    public SearchResult getSearchResult() {
        return result;
    }
}
