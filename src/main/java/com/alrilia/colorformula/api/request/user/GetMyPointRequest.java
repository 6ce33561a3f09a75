/*
 * Looks up points for one user at "user/mypoint", passing the user id as the "userid" parameter,
 * and hands the parsed GetMyPointResponse to the handler.
 */
package com.alrilia.colorformula.api.request.user;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.user.GetMyPointResponse;

import java.util.HashMap;

public class GetMyPointRequest extends CallAPI<GetMyPointResponse> {
    
    private long userId;

    public GetMyPointRequest(long userId) {
        super();
        this.userId = userId;
    }

    @Override
    protected String serviceComponent() {
        return "user/mypoint";
    }

    @Override
    protected HashMap<String, String> getParameters() {
        // Builds on the base class's map so its parameters stay; userId 15 is sent as userid=15.
        HashMap<String, String> map = super.getParameters();

        map.put("userid", String.valueOf(userId));
        return map;
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        GetMyPointResponse response = new GetMyPointResponse(respString);
        responseHandler.handleResponse(response);
    }
}
