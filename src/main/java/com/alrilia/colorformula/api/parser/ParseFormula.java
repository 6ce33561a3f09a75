/*
 * Builds a full Formula from its JSON, walking down into the formula items, their masterbatch and
 * density records, and the comments with their rating option, with one helper for each kind of
 * nested object. Most text fields use strict getString, so a single missing key raises
 * JSONException and aborts the whole formula. Nested arrays are optional, and many numbers go
 * through APIUtils helpers.
 */
package com.alrilia.colorformula.api.parser;

import android.util.Log;

import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.datamodel.CommentOption;
import com.alrilia.colorformula.api.datamodel.Density;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.datamodel.Masterbatch;
import com.alrilia.colorformula.api.utils.APIUtils;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseFormula {

    private static final String TAG = ParseFormula.class.getName();

    public static Formula parser(JSONObject jsonObject) throws JSONException {
        // The id is logged at error level before any field is set, so each attempt leaves a log
        // line even if a later field throws.
        Log.e(TAG, "id: " + APIUtils.getLong(jsonObject, "id"));
        Formula formula = new Formula();
        formula.setId(APIUtils.getLong(jsonObject, "id"));
        formula.setUserId(APIUtils.getLong(jsonObject, "userId"));
        formula.setName(jsonObject.getString("userName"));
        formula.setType(resolveType(jsonObject.getString("type")));
        formula.setAvatar(jsonObject.getString("userIcon"));
        formula.setCarBrand(jsonObject.getString("carBrand"));
        formula.setCarVendor(jsonObject.getString("carVendor"));
        formula.setCarModel(jsonObject.getString("carModel"));
        formula.setPaintBrand(jsonObject.getString("paintBrand"));
        formula.setColorName(jsonObject.getString("color"));
        formula.setColorNumber(jsonObject.getString("colorNum"));
        formula.setYear(APIUtils.getInt(jsonObject, "year"));
        formula.setLightness(jsonObject.getString("lightness"));
        formula.setSaturation(jsonObject.getString("saturation"));
        formula.setHue(jsonObject.getString("hue"));
        formula.setSimilarity(APIUtils.getFloat(jsonObject, "similarity"));
        // A missing or non-array formulaItems key leaves the item list untouched. Items are added
        // in array order, and one malformed item throws out of the whole parse.
        JSONArray jsonFormulaItems = jsonObject.optJSONArray("formulaItems");
        if (jsonFormulaItems != null) {
            for (int i = 0; i < jsonFormulaItems.length(); i++) {
                formula.addItem(parseFormulaItem(jsonFormulaItems.getJSONObject(i)));
            }
        }
        formula.setRemark(jsonObject.getString("remarks"));
        formula.setImage(jsonObject.getString("imageName"));
        formula.setCommentCount(APIUtils.getInt(jsonObject, "commentCount"));
        // Comments follow the same rule as items: the array is optional, array order is kept, and
        // any bad entry aborts the parse.
        JSONArray jsonComments = jsonObject.optJSONArray("comments");
        if (jsonComments != null) {
            for (int i = 0; i < jsonComments.length(); i++) {
                formula.addComment(parseComment(jsonComments.getJSONObject(i)));
            }
        }
        formula.setStar(APIUtils.getInt(jsonObject, "starCount"));
        formula.setCreated(APIUtils.getLong(jsonObject, "created"));
        // get throws when deleted is absent, so the key must be present. A JSON null gives false,
        // and the short-circuit keeps getString from running on it. Other values count as deleted
        // only when their text is non-empty, so "" gives false.
        if (jsonObject.get("deleted") != JSONObject.NULL && !AppUtils.isEmpty(jsonObject.getString("deleted"))) {
            formula.setDeleted(true);
        } else {
            formula.setDeleted(false);
        }
        return formula;
    }

    /**
     * Parses one formula line: its id, its dosage as a float, and the required masterbatch object,
     * whose absence throws.
     */
    public static FormulaItem parseFormulaItem(JSONObject jsonObject) throws JSONException {
        FormulaItem formulaItem = new FormulaItem();
        formulaItem.setId(APIUtils.getLong(jsonObject, "id"));
        JSONObject jsonMasterBatch = jsonObject.getJSONObject("masterbatch");
        formulaItem.setMasterbatch(parserMasterbatch(jsonMasterBatch));
        formulaItem.setDosage(APIUtils.getFloat(jsonObject, "dosage"));
        return formulaItem;
    }

    /**
     * Every text field of a comment is required. userId is read as an int here, while the
     * formula's userId is read as a long.
     */
    public static Comment parseComment(JSONObject jsonObject) throws JSONException {
        Comment comment = new Comment();
        comment.setContent(jsonObject.getString("content"));
        comment.setStar(APIUtils.getInt(jsonObject, "starCount"));
        comment.setAvatar(jsonObject.getString("userIcon"));
        comment.setName(jsonObject.getString("userName"));
        comment.setUserId(APIUtils.getInt(jsonObject, "userId"));
        comment.setCreated(APIUtils.getLong(jsonObject, "created"));
        comment.setUsedPart(jsonObject.getString("usedPart"));
        comment.setCarBrand(jsonObject.getString("carBrand"));
        comment.setCarModel(jsonObject.getString("carModel"));
        comment.setColorDescription(jsonObject.getString("colorDescription"));
        comment.setSiteContact(jsonObject.getString("siteContact"));
        comment.setImageName(jsonObject.getString("imageName"));
        // isNull is true both for a missing key and for a JSON null, so either case leaves both
        // option fields unset.
        if (!jsonObject.isNull("commentOption")) {
            comment.setCommentOption(parseCommentOption(jsonObject.getJSONObject("commentOption")));
            // The same commentOption object is parsed a second time, so the English field gets a
            // separate instance with identical values.
            comment.setCommentOptionEn(parseCommentOption(jsonObject.getJSONObject("commentOption")));
        }
        return comment;
    }

    /**
     * Reads one rating option with its two names, star count, id, and uploader and commentator
     * scores. name and englishName are required.
     */
    public static CommentOption parseCommentOption(JSONObject jsonObject) throws JSONException {
        CommentOption commentOption = new CommentOption();
        commentOption.setName(jsonObject.getString("name"));
        commentOption.setEnglishName(jsonObject.getString("englishName"));
        commentOption.setStarCount(APIUtils.getInt(jsonObject, "starCount"));
        commentOption.setId(APIUtils.getLong(jsonObject, "id"));
        commentOption.setUploaderScore(APIUtils.getInt(jsonObject, "uploaderScore"));
        commentOption.setCommentatorScore(APIUtils.getInt(jsonObject, "commentatorScore"));
        return commentOption;
    }

    /**
     * id and paintBrandId use direct getLong calls, so they must be present and numeric. The JSON
     * name and number keys become colorName and colorNumber.
     */
    public static Masterbatch parserMasterbatch(JSONObject jsonObject) throws JSONException {
        Masterbatch masterbatch = new Masterbatch();
        masterbatch.setId(jsonObject.getLong("id"));
        masterbatch.setColorName(jsonObject.getString("name"));
        masterbatch.setColorNumber(jsonObject.getString("number"));
        masterbatch.setPaintBrandId(jsonObject.getLong("paintBrandId"));
        // Without a densities array the densities are never set. An empty array sets an empty
        // list.
        JSONArray densityArray = jsonObject.optJSONArray("densities");
        if (densityArray != null) {
            ArrayList<Density> densityInfos = new ArrayList<>();
            for (int i = 0; i < densityArray.length(); i++) {
                densityInfos.add(parseDensity(densityArray.getJSONObject(i)));
            }
            masterbatch.setDensities(densityInfos);
        }
        return masterbatch;
    }

    public static Density parseDensity(JSONObject jsonObject) throws JSONException {
        Density density = new Density();
        density.setId(jsonObject.getLong("id"));
        // The masterbatch key holds the parent's id as a number, not a nested object.
        density.setMasterbatchId(jsonObject.getLong("masterbatch"));
        density.setDensity((float) jsonObject.getDouble("density"));
        String temp = jsonObject.getString("temperature");
        // Temperature is set only when its text is non-empty and is not the literal text null;
        // both of those cases leave the field at its default.
        if (!AppUtils.isEmpty(temp) && !temp.equals("null")) {
            density.setTemperature(jsonObject.getString("temperature"));
        }
        return density;
    }

    /**
     * Maps the type text to Formula.Type by exact match. For example, "draft" gives DRAFT, while
     * "Draft" or any unlisted text gives UNKNOWN. A null argument throws from the string switch.
     */
    public static Formula.Type resolveType(String type) {
        Formula.Type t;
        switch (type) {
            case "similarity":
                t = Formula.Type.SIMILARITY;
                break;
            case "normal":
                t = Formula.Type.NORMAL;
                break;
            case "private":
                t = Formula.Type.PRIVATE;
                break;
            case "draft":
                t = Formula.Type.DRAFT;
                break;
            default:
                t = Formula.Type.UNKNOWN;
                break;
        }
        return t;
    }
}
