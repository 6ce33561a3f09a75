/*
 * Reads a paged collection result: count comes from APIUtils.getLong, and each object in the list
 * array is parsed by ParseCollection and appended in order.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.CollectionSummaryResult;
import com.alrilia.colorformula.api.parser.ParseCollection;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionDataResponse extends APIResponse {
    private CollectionSummaryResult result = new CollectionSummaryResult();

    public MyCollectionDataResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        result.setCount(APIUtils.getLong(json, "count"));

        // optJSONArray returns null when list is absent or not an array. That leaves a result with
        // its count set but no summaries.
        JSONArray jsonSummarys = json.optJSONArray("list");
        if(jsonSummarys != null) {
            for(int i = 0; i < jsonSummarys.length(); i++) {
                result.addSummary(ParseCollection.parse(jsonSummarys.getJSONObject(i)));
            }
        }
    }

    public CollectionSummaryResult getSearchResult() {
        return result;
    }
}
