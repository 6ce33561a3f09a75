/*
 * Callback that receives either an error code with its message or a parsed response.
 */
package com.alrilia.colorformula.api.response;

public interface APIResponseHandler<RESPONSE extends APIResponse> {

    public void handleError(Long errorCode, String errorMessage);
    
    public void handleResponse(RESPONSE response);
    
}
