/*
 * Reads a JSON response with an optional "list" array and builds an ArrayList of PointHistory
 * entries, one per element, in array order. parse validates and opens the root object, then
 * getHistory fills each entry from eight fields using opt lookups with defaults.
 */
package com.alrilia.colorformula.api.parser.user;

import com.alrilia.colorformula.api.datamodel.user.PointHistory;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUserPonitHistory {

    /**
     * 解析我的积分变动
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public static ArrayList<PointHistory> parse(String response) throws JSONException {
        if (AppUtils.isEmpty(response)) {
            throw new JSONException(response);
        }
        JSONObject jsonObject = new JSONObject(response);
        // optJSONArray returns null instead of throwing when "list" is absent or is not an array.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        ArrayList<PointHistory> pointHistories = null;
        // Callers get null, not an empty list, both when "list" is missing and when it has zero
        // elements; for example {"list":[]} returns null.
        if (jsonArray != null && jsonArray.length() != 0) {
            pointHistories = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                PointHistory pointHistory = getHistory(jsonArray.optJSONObject(i));
                pointHistories.add(pointHistory);
            }
        }
        return pointHistories;
    }

    /**
     * Missing numeric keys read as 0 and content reads as an empty string; created, id and userId
     * are read as longs, the rest of the numbers as ints.
     */
    private static PointHistory getHistory(JSONObject jsonObject) throws JSONException {
        PointHistory pointHistory = new PointHistory();
        pointHistory.setScore(jsonObject.optInt("score"));
        pointHistory.setGold(jsonObject.optInt("gold"));
        pointHistory.setSilver(jsonObject.optInt("silver"));
        pointHistory.setSilverRate(jsonObject.optInt("silverRate"));
        pointHistory.setContent(jsonObject.optString("content"));
        pointHistory.setCreated(jsonObject.optLong("created"));
        pointHistory.setId(jsonObject.optLong("id"));
        pointHistory.setUserId(jsonObject.optLong("userId"));
        return pointHistory;
    }
}
