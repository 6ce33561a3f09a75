/*
 * Ignores the given JSON object and always returns false.
 */
package com.alrilia.colorformula.api.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseColorNum {

    public static boolean parse(JSONObject jsonObject) throws JSONException {
        return false;
    }
}
