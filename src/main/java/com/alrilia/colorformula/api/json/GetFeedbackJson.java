/*
 * Builds a feedback record from text, tagged with the id of the account held in LocalDataBuffer.
 */
package com.alrilia.colorformula.api.json;

import com.alrilia.colorformula.utils.LocalDataBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedbackJson{

    public GetFeedbackJson() {
    }

    public static JSONObject get(String content) throws JSONException {
        LocalDataBuffer buffer = LocalDataBuffer.getInstance();
        // An account must already be in the buffer. "id", "created" and "deleted" are put with
        // null, which org.json treats as removal, so only userId and content are sent.
        long userId = buffer.getAccount().getId();
        JSONObject json = new JSONObject();
        json.put("id", null);
        json.put("userId", userId);                          //用户id
        json.put("content", content);                        //内容
        json.put("created", null);                           //创建时间
        json.put("deleted", null);                           //删除标志
        return json;
    }


}
