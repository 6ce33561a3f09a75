/*
 * Fills an ImageFormula from JSON that carries each car and remark text twice, once under a plain
 * key and once under an En-suffixed key, and both are stored. The ids and the creation time are
 * longs, and every field goes through APIUtils getters.
 */
package com.alrilia.colorformula.api.parser;

import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.utils.APIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseImageFormula {
    public static ImageFormula parser(JSONObject jsonObject) throws JSONException {
        ImageFormula formula = new ImageFormula();
        formula.setCarBrand(APIUtils.getString(jsonObject, "carBrand"));
        formula.setCarBrandEn(APIUtils.getString(jsonObject, "carBrandEn"));
        formula.setCarModel(APIUtils.getString(jsonObject, "carModel"));
        formula.setCarModelEn(APIUtils.getString(jsonObject, "carModelEn"));
        formula.setCarVendor(APIUtils.getString(jsonObject, "carVendor"));
        formula.setCarVendorEn(APIUtils.getString(jsonObject, "carVendorEn"));
        formula.setCreated(APIUtils.getLong(jsonObject, "created"));
        // The id key is the formula id, matching ParseImageDetail, which fills the same type
        // without the En fields.
        formula.setFormulaId(APIUtils.getLong(jsonObject, "id"));
        formula.setImageName(APIUtils.getString(jsonObject, "imageName"));
        formula.setRemarks(APIUtils.getString(jsonObject, "remarks"));
        formula.setRemarksEn(APIUtils.getString(jsonObject, "remarksEn"));
        formula.setUserId(APIUtils.getLong(jsonObject, "userId"));
        return formula;
    }
}
