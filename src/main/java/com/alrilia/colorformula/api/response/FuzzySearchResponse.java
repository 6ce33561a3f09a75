/*
 * Reads a JSON object reply into a SearchResult, setting the count first and then appending each
 * "list" element parsed by ParseFormula.parser. Any element that is not a JSON object throws
 * JSONException out of the constructor, so no partly filled response is ever returned.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.SearchResult;
import com.alrilia.colorformula.api.parser.ParseFormula;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuzzySearchResponse extends APIResponse {

    private SearchResult result = new SearchResult();

    public FuzzySearchResponse(String response) throws JSONException {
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
