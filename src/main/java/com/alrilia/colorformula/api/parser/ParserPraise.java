/*
 * Builds a PraiseSummary from one JSON entry, copying the user id, formula id, car brand and
 * model, colour and colour number through APIUtils getters.
 */
package com.alrilia.colorformula.api.parser;

import com.alrilia.colorformula.api.datamodel.PraiseSummary;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserPraise {

    public static PraiseSummary parse(JSONObject jsonObject) throws JSONException {
        PraiseSummary praiseSummary = new PraiseSummary();
        praiseSummary.setUserId(APIUtils.getLong(jsonObject, "userId"));
        // The id key holds the formula id. Unlike the collection parser, this one reads no
        // separate entry id and no date.
        praiseSummary.setFormulaId(APIUtils.getLong(jsonObject, "id"));
        praiseSummary.setCarBrand(APIUtils.getString(jsonObject, "carBrand"));
        praiseSummary.setCarModel(APIUtils.getString(jsonObject, "carModel"));
        praiseSummary.setColor(APIUtils.getString(jsonObject, "color"));
        praiseSummary.setColorNum(APIUtils.getString(jsonObject, "colorNum"));
        return praiseSummary;
    }
}
