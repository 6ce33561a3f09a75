/*
 * Builds a SearchResult from a JSON object: count is read with APIUtils.getLong, and each list
 * entry becomes a Formula via ParseFormula.parser, appended in order.
 */
package com.alrilia.colorformula.api.response;

import android.util.Log;

import com.alrilia.colorformula.api.datamodel.SearchResult;
import com.alrilia.colorformula.api.parser.ParseFormula;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFormulaResponse extends APIResponse {
    private static final String TAG = MyFormulaResponse.class.getName();
    private SearchResult result;

    public MyFormulaResponse(String response) throws JSONException {
        // Writes the whole raw response text to the log at error level before any parsing happens.
        Log.e(TAG, "my formula response: " + response);
        result = new SearchResult();
        JSONObject json = new JSONObject(response);
        result.setCount(APIUtils.getLong(json, "count"));

        // A missing or non-array list leaves the result with no formulas. A non-object element
        // inside it makes getJSONObject throw JSONException.
        JSONArray jsonFormulas = json.optJSONArray("list");
        if(jsonFormulas != null) {
            for(int i = 0; i < jsonFormulas.length(); i++) {
                JSONObject obj = jsonFormulas.getJSONObject(i);
                result.addFormular(ParseFormula.parser(obj));
            }
        }
    }

    public SearchResult getSearchResult() {
        return result;
    }
}
