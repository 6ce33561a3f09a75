/*
 * Fills an ImageSummaryResult from a JSON object: the count via APIUtils.getLong, and one summary
 * per list element parsed by ParseImage, in array order.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.ImageSummaryResult;
import com.alrilia.colorformula.api.parser.ParseImage;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyImageResponse extends APIResponse {
    private ImageSummaryResult result = new ImageSummaryResult();

    public MyImageResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        result.setCount(APIUtils.getLong(json, "count"));

        // When list is missing or not an array, optJSONArray gives null and no summaries are
        // added. A non-object element still throws JSONException.
        JSONArray jsonSummarys = json.optJSONArray("list");
        if(jsonSummarys != null) {
            for(int i = 0; i < jsonSummarys.length(); i++) {
                result.addSummary(ParseImage.parse(jsonSummarys.getJSONObject(i)));
            }
        }
    }

    public ImageSummaryResult getSearchResult() {
        return result;
    }
}
