/*
 * Parses the upload reply as one JSON object into a Formula via ParseFormula.parser, the same
 * parser used for fetched formulas. Invalid JSON throws JSONException.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.parser.ParseFormula;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFormulaResponse extends APIResponse {
    private Formula formula;

    public UploadFormulaResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        formula = ParseFormula.parser(json);
    }

    public Formula getFormula() {
        return formula;
    }
}
