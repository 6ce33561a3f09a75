/*
 * Requests one page of entries from "user/integral", sending the page number as given together
 * with a fixed page size, and passes the parsed GetIntegralResponse to the handler.
 */
package com.alrilia.colorformula.api.request.user;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.user.GetIntegralResponse;

import java.util.HashMap;

public class GetIntegralRequest extends CallAPI<GetIntegralResponse> {

    /**
     * Sent on every call as "pagesize"; GetUserIntagralRequest uses 20 instead.
     */
    private static final int PAGE_SIZE = 30;
    private int pageNum;

    public GetIntegralRequest(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    protected String serviceComponent() {
        return "user/integral";
    }

    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> map = super.getParameters();

        // With pageNum 2 the map gains pagenum=2 and pagesize=30.
        map.put("pagenum", String.valueOf(pageNum));
        map.put("pagesize", String.valueOf(PAGE_SIZE));
        return map;
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        GetIntegralResponse response = new GetIntegralResponse(respString);
        responseHandler.handleResponse(response);
    }

}
