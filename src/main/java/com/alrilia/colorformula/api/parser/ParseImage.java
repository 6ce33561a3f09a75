/*
 * Turns one image-list JSON entry into an ImageSummary with the uploader id, formula id, car brand
 * and model, and creation time, all read through APIUtils getters.
 */
package com.alrilia.colorformula.api.parser;

import com.alrilia.colorformula.api.datamodel.ImageSummary;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseImage {

    public static ImageSummary parse(JSONObject jsonObject) throws JSONException {
        ImageSummary imageSummary = new ImageSummary();
        imageSummary.setUserId(APIUtils.getLong(jsonObject, "userId"));
        // The entry's id key is stored as the formula id.
        imageSummary.setFormulaId(APIUtils.getLong(jsonObject, "id"));
        imageSummary.setCarBrand(APIUtils.getString(jsonObject, "carBrand"));
        imageSummary.setCarModel(APIUtils.getString(jsonObject, "carModel"));
        imageSummary.setCreatedDate(APIUtils.getLong(jsonObject, "created"));
        return imageSummary;
    }
}
