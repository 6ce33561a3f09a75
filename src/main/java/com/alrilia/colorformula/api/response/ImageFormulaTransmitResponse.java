/*
 * Parses the transmit reply as one JSON object into an ImageFormula using
 * ParseImageFormula.parser, not the ParseImageDetail parser used for details. Invalid JSON throws
 * JSONException.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.parser.ParseImageFormula;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageFormulaTransmitResponse extends APIResponse {
    private ImageFormula formula;

    public ImageFormulaTransmitResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        formula = ParseImageFormula.parser(json);
    }

    public ImageFormula getFormula() {
        return formula;
    }
}
