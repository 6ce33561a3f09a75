/*
 * Maps a JSON array of lightness objects to AlertData entries with id, name and englishName,
 * keeping array order.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.AlertData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightnessResponse extends APIResponse{
    private ArrayList<AlertData> lightness = new ArrayList<AlertData>();

    public LightnessResponse(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject json = jsonArray.getJSONObject(i);

            AlertData alertData = new AlertData();
            // getJSONObject and getString throw JSONException for a non-object element or an
            // absent key. A single malformed entry therefore aborts parsing of the whole list.
            alertData.setId(json.getString("id"));
            alertData.setName(json.getString("name"));
            alertData.setEnglishName(json.getString("englishName"));

            lightness.add(alertData);
        }
    }

    public ArrayList<AlertData> getLightness() {
        return lightness;
    }
}
