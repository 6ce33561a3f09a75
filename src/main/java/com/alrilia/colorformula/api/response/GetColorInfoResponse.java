/*
 * Parses a JSON array of colour objects into ColorInfo entries, in array order.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.ColorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetColorInfoResponse extends APIResponse {

    private ArrayList<ColorInfo> colorInfos;

    public GetColorInfoResponse(String response) throws JSONException {
        colorInfos = new ArrayList<ColorInfo>();
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that are not objects are skipped, but each object must carry "id", "name",
            // "number" and "englishName". getInt and getString throw JSONException on a missing or
            // mistyped key, which fails the whole parse, unlike the lenient reads in
            // GetBrandsResponse.
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                ColorInfo info = new ColorInfo();
                info.setId(json.getInt("id"));
                info.setName(json.getString("name"));
                info.setNumber(json.getString("number"));
                info.setEnglishName(json.getString("englishName"));
                colorInfos.add(info);
            }
        }
    }

    public ArrayList<ColorInfo> getColorInfos() {
        return colorInfos;
    }

}
