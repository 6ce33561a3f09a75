/*
 * Turns a JSON array into paint-brand drop-down entries, in array order. Each entry maps id to the
 * key, name to the value and englishName to the English name. Non-object elements come back null
 * from optJSONObject and are passed over quietly.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaintBrandResponse extends APIResponse {
    private ArrayList<DropDownListContent> paintBrands = new ArrayList<DropDownListContent>();

    public GetPaintBrandResponse(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if(jsonObject != null) {
                DropDownListContent dropDownListContent = new DropDownListContent();
                String id = jsonObject.optString("id");
                // An absent id reads as an empty string through optString. Entries whose id
                // AppUtils.isEmpty rejects never reach paintBrands, so every stored brand carries
                // the id it was read with.
                if(!AppUtils.isEmpty(id)) {
                    dropDownListContent.setKey(id);
                    dropDownListContent.setValue(jsonObject.optString("name"));
                    dropDownListContent.setEnglishName(jsonObject.optString("englishName"));
                    paintBrands.add(dropDownListContent);
                }
            }
        }
    }
    public ArrayList<DropDownListContent> getPaintBrands() {
        return paintBrands;
    }
}
