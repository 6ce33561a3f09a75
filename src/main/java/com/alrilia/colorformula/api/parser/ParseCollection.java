/*
 * Maps one collection JSON entry into a CollectionSummary: the entry, user and formula ids, the
 * car brand and model, the colour and colour number, and the collection time. Every field is read
 * through APIUtils getters, so missing keys are handled however those helpers handle them.
 */
package com.alrilia.colorformula.api.parser;

import com.alrilia.colorformula.api.datamodel.CollectionSummary;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseCollection {

    public static CollectionSummary parse(JSONObject jsonObject) throws JSONException {
        CollectionSummary collectionSummary = new CollectionSummary();
        collectionSummary.setId(APIUtils.getLong(jsonObject, "id"));
        collectionSummary.setUserId(APIUtils.getLong(jsonObject, "userId"));
        collectionSummary.setFormulaId(APIUtils.getLong(jsonObject, "formulaId"));
        collectionSummary.setCarBrand(APIUtils.getString(jsonObject, "carBrand"));
        collectionSummary.setCarModel(APIUtils.getString(jsonObject, "carModel"));
        collectionSummary.setColor(APIUtils.getString(jsonObject, "color"));
        collectionSummary.setColorNum(APIUtils.getString(jsonObject, "colorNum"));
        // The collection time is kept as a raw long and not converted to a date type.
        collectionSummary.setCollectedDate(APIUtils.getLong(jsonObject, "collectedDate"));
        return collectionSummary;
    }
}
