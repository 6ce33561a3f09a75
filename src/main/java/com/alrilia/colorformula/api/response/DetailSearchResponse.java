/*
 * Builds a SearchResult from an object reply. The stored count comes from "count", not from the
 * list length, so {"count":40,"list":[20 items]} holds count 40 and 20 formulas. A missing "list"
 * leaves the formulas empty.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.SearchResult;
import com.alrilia.colorformula.api.parser.ParseFormula;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSearchResponse extends APIResponse {

    private SearchResult result = new SearchResult();

    public DetailSearchResponse(String response) throws JSONException {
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
