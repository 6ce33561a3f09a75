/*
 * Parses a non-empty response into a JSONObject and exposes it unchanged. If AppUtils.isEmpty
 * rejects the text, result remains null.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseFormulaResponse extends APIResponse {
    private JSONObject result;

    public PraiseFormulaResponse(String response) throws JSONException {
        if(!AppUtils.isEmpty(response)) {
            result = new JSONObject(response);
        }
    }

    public JSONObject getResult() {
        return result;
    }
}
