/*
 * Turns a JSON text response into one MyPoint by reading four top-level fields. The single static
 * parse method is the whole path and keeps no state.
 */
package com.alrilia.colorformula.api.parser.user;

import com.alrilia.colorformula.api.datamodel.user.MyPoint;
import com.alrilia.colorformula.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseMyPoint {

    /**
     * 解析我的积分信息
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public static MyPoint parse(String response) throws JSONException {
        // An empty response is reported as a JSONException carrying that same response text, so
        // callers handle it the same way as malformed JSON.
        if (AppUtils.isEmpty(response)) {
            throw new JSONException(response);
        }
        JSONObject jsonObject = new JSONObject(response);
        MyPoint myPoint = new MyPoint();
        // optInt and optString fall back to 0 and an empty string when a key is missing, so absent
        // fields never throw.
        myPoint.setScore(jsonObject.optInt("score"));
        myPoint.setGold(jsonObject.optInt("gold"));
        myPoint.setSilver(jsonObject.optInt("silver"));
        myPoint.setMilitaryRank(jsonObject.optString("militaryRank"));
        return myPoint;
    }
}
