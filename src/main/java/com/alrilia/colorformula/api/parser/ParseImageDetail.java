/*
 * Maps one image-detail JSON object into an ImageFormula. It holds the formula and user ids, car
 * brand, vendor and model, remarks, image name and creation time, and every field is read through
 * APIUtils getters.
 */
package com.alrilia.colorformula.api.parser;

import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseImageDetail {

    public static ImageFormula parser(JSONObject jsonObject) throws JSONException {
        ImageFormula imageFor = new ImageFormula();
        // As in the image list, the entry's id key becomes the formula id, and no separate image
        // id is kept.
        imageFor.setFormulaId(APIUtils.getLong(jsonObject, "id"));
        imageFor.setUserId(APIUtils.getLong(jsonObject, "userId"));
        imageFor.setCarBrand(APIUtils.getString(jsonObject, "carBrand"));
        imageFor.setCarVendor(APIUtils.getString(jsonObject, "carVendor"));
        imageFor.setCarModel(APIUtils.getString(jsonObject, "carModel"));
        imageFor.setRemarks(APIUtils.getString(jsonObject, "remarks"));
        imageFor.setImageName(APIUtils.getString(jsonObject, "imageName"));
        imageFor.setCreated(APIUtils.getLong(jsonObject, "created"));
        return imageFor;
    }
}
