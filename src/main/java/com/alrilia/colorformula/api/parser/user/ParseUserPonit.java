/*
 * Converts a JSON response holding a "result" array into an ArrayList of UserPoint objects. parse
 * checks and opens the root object, walks the array in order, and hands each element to
 * paesrPoint, which copies seven fields into a fresh UserPoint.
 */
package com.alrilia.colorformula.api.parser.user;

import com.alrilia.colorformula.api.datamodel.user.UserPoint;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUserPonit {

    /**
     * 解析我的积分列表
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public static ArrayList<UserPoint> parse(String response) throws JSONException {
        if (AppUtils.isEmpty(response)) {
            throw new JSONException(response);
        }
        ArrayList<UserPoint> userPoints = new ArrayList<>();
        UserPoint userPoint = null;
        JSONObject jsonRoot = new JSONObject(response);
        // getJSONArray throws JSONException if "result" is missing or is not an array, unlike the
        // opt lookups used for the individual fields.
        JSONArray jsonArrayResult = jsonRoot.getJSONArray("result");
        for (int i = 0; i < jsonArrayResult.length(); i++) {
            // Output order matches array order, and an array of length 0 yields an empty list, not
            // null.
            userPoint = paesrPoint(jsonArrayResult.getJSONObject(i));
            userPoints.add(userPoint);
        }
        return userPoints;
    }

    /**
     * Builds a new UserPoint on each call, so entries in the list never share an instance.
     */
    private static UserPoint paesrPoint(JSONObject object) throws JSONException {
        if (object == null){
            return null;
        }
        UserPoint userPoint = new UserPoint();
        // Missing string keys read as an empty string and missing numeric keys as 0; none of these
        // lookups throws for an absent key.
        userPoint.setUserName(object.optString("userName"));
        userPoint.setTeam(object.optString("team"));
        userPoint.setGold(object.optInt("gold"));
        userPoint.setSilver(object.optInt("silver"));
        userPoint.setScore(object.optInt("score"));
        userPoint.setMeritorious(object.optInt("meritorious"));
        userPoint.setMilitaryRank(object.optString("militaryRank"));
        return userPoint;
    }
}
