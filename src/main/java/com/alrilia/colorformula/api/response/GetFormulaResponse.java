/*
 * Parses the response as a single JSON object and builds a Formula from it through
 * ParseFormula.parser. Text that is not a JSON object makes the constructor throw JSONException.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.parser.ParseFormula;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFormulaResponse extends APIResponse {
    private Formula result;

    public GetFormulaResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        result = ParseFormula.parser(json);
    }

    public Formula getResult() {
        return result;
    }
}
