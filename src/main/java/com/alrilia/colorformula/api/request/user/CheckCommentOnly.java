/*
 * Asks "formula/checkCommentOnly" about a pair of ids, sent as the "id" and "uid" parameters, and
 * hands the parsed GetCommentOnlysResponse to the handler.
 */
package com.alrilia.colorformula.api.request.user;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetCommentOnlysResponse;

import java.util.HashMap;

import org.json.JSONException;

public class CheckCommentOnly extends CallAPI<GetCommentOnlysResponse> {

    private long id;
    private long uid;

    public CheckCommentOnly(long id, long uid) {
        this.id = id;
        this.uid = uid;
    }

    @Override
    protected HashMap<String, String> getParameters() {
        // Starting from the base map keeps any parameters it already supplies. Both longs are sent
        // in decimal, so id 7 and uid 15 give id=7 and uid=15.
        HashMap<String, String> map = super.getParameters();

        map.put("id", String.valueOf(id));
        map.put("uid", String.valueOf(uid));
        return map;

    }

    @Override
    protected String serviceComponent() {
        return "formula/checkCommentOnly";

    }

    @Override
    protected void onResponseReceived(String respString) throws JSONException {
        GetCommentOnlysResponse response = new GetCommentOnlysResponse(respString);
        responseHandler.handleResponse(response);
    }

}
