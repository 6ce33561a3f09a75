/*
 * Parses a JSON object with a total "count" and an optional "list" of formulas into a
 * SearchResult. Count and list are read separately, so {"count":5,"list":[a,b]} yields count 5
 * with two formulas. A missing or non-array "list" leaves the formulas empty while the count is
 * still set.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.SearchResult;
import com.alrilia.colorformula.api.parser.ParseFormula;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentMineResponse extends APIResponse {
    private SearchResult result = new SearchResult();

    public CommentMineResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        result.setCount(APIUtils.getLong(json, "count"));
        JSONArray jsonFormulas = json.optJSONArray("list");
        if (jsonFormulas != null) {
            for (int i = 0; i < jsonFormulas.length(); i++) {
                result.addFormular(ParseFormula.parser(jsonFormulas.getJSONObject(i)));
            }
        }
    }
    
    public SearchResult getSearchResult(){
    	return result;
    }
}
