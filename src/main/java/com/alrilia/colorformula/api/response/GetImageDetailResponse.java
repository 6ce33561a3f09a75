/*
 * Parses the response as one JSON object and builds the ImageFormula with ParseImageDetail.parser.
 * Text that is not a JSON object makes the constructor throw JSONException before any result is
 * stored.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.parser.ParseImageDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageDetailResponse extends APIResponse {
    private ImageFormula result;

    public GetImageDetailResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        result = ParseImageDetail.parser(json);
    }

    public ImageFormula getResult() {
        return result;
    }
}
