/*
 * Request for the formula/commentOption service. Each response string becomes a
 * GetCommentOptionResponse that is handed to the inherited responseHandler; if that construction
 * throws, the handler is never called.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.CallAPI;

public class GetCommentOptionRequest extends CallAPI<GetCommentOptionResponse> {
    @Override
    protected String serviceComponent() {
        return "formula/commentOption";
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        GetCommentOptionResponse response = new GetCommentOptionResponse(respString);
        responseHandler.handleResponse(response);
    }
}
