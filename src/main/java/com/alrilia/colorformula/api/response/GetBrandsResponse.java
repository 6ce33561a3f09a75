/*
 * Parses a JSON array of brand objects into drop-down entries keyed by the "id" text, with "name"
 * as the value and "englishName" kept as well.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandsResponse extends APIResponse {

    private ArrayList<DropDownListContent> brands;

    public GetBrandsResponse(String response) throws JSONException {
        brands = new ArrayList<DropDownListContent>();
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for elements that are not objects, so those are skipped
            // instead of failing the parse.
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                DropDownListContent content = new DropDownListContent();
                String id = json.optString("id");
                // Entries whose id AppUtils.isEmpty reports as empty are dropped. A missing name
                // or englishName still becomes an empty string through optString.
                if (!AppUtils.isEmpty(id)) {
                    content.setKey(id);
                    content.setValue(json.optString("name"));
                    content.setEnglishName(json.optString("englishName"));
                    brands.add(content);
                }
            }
        }
    }

    public ArrayList<DropDownListContent> getBrands() {
        return brands;
    }
}
