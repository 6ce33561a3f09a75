/*
 * Fetches one page of a given user's point history from "user/pointhistory". The user id, the page
 * number and a fixed page size of 20 are sent as parameters, and the parsed
 * GetUserIntegralResponse goes to the handler.
 */
package com.alrilia.colorformula.api.request.user;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.user.GetUserIntegralResponse;

import java.util.HashMap;

public class GetUserIntagralRequest extends CallAPI<GetUserIntegralResponse> {

    private static final int PAGE_SIZE = 20;
    private long userId;
    private int pageNum;

    public GetUserIntagralRequest(long userId, int pageNum) {
        this.userId = userId;
        this.pageNum = pageNum;
    }

    @Override
    protected String serviceComponent() {
        return "user/pointhistory";
    }

    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> map = super.getParameters();

        // For userId 15 and pageNum 3 the map gains userid=15, pagenum=3 and pagesize=20, on top
        // of the base entries.
        map.put("userid", String.valueOf(userId));
        map.put("pagenum", String.valueOf(pageNum));
        map.put("pagesize", String.valueOf(PAGE_SIZE));
        return map;
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        GetUserIntegralResponse response = new GetUserIntegralResponse(respString);
        responseHandler.handleResponse(response);
    }

}
