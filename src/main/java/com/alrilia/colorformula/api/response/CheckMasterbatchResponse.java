/*
 * Parses the reply as one JSON object and lets ParseFormula.parserMasterbatch build the
 * Masterbatch. Text that is not a JSON object makes the constructor throw JSONException.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Masterbatch;
import com.alrilia.colorformula.api.parser.ParseFormula;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMasterbatchResponse extends APIResponse {

    private Masterbatch masterbatch;

    public CheckMasterbatchResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        masterbatch = ParseFormula.parserMasterbatch(json);
    }

    public Masterbatch getMasterbatch() {
        return masterbatch;
    }
}
