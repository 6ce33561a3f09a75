package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The provinces; the key is the id used to ask for their cities.
 * The body is a JSON array of {id, name, englishName}; elements that are not objects, or whose id
 * is empty, are skipped.
 */
public class GetProvincesResponse extends APIResponse {
    private ArrayList<DropDownListContent> provinces = new ArrayList<DropDownListContent>();

    public GetProvincesResponse(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                String id = jsonObject.optString("id");
                if (!AppUtils.isEmpty(id)) {
                    DropDownListContent content = new DropDownListContent();
                    content.setKey(id);
                    content.setValue(jsonObject.optString("name"));
                    content.setEnglishName(jsonObject.optString("englishName"));
                    provinces.add(content);
                }
            }
        }
    }

    public ArrayList<DropDownListContent> getProvinces() {
        return provinces;
    }
}
