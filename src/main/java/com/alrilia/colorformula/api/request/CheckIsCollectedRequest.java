/*
 * Queries "formula/checkCollectHistory" for one user and one formula, then wraps the reply in a
 * CheckIsCollectedResponse for responseHandler. Both ids come from the constructor and are sent as
 * text parameters, and the request needs no other state.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CheckIsCollectedResponse;

import java.util.HashMap;

public class CheckIsCollectedRequest extends CallAPI<CheckIsCollectedResponse> {

    private Long userid;
    private Long formulaid;

    public CheckIsCollectedRequest(Long userid, Long formulaid) {
        this.userid = userid;
        this.formulaid = formulaid;
    }

	/*
     * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
	 */
    @Override
    protected String serviceComponent() {
        return "formula/checkCollectHistory";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getParameters()
     */
    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
        // String.valueOf on a Long gives its decimal text, for example 42 becomes "42"; a null id
        // is sent as the text "null" rather than being omitted.
        parameters.put("userid", String.valueOf(userid));
        parameters.put("formulaid", String.valueOf(formulaid));
        return parameters;
    }

    @Override
    protected void onResponseReceived(String response) throws Exception {
        CheckIsCollectedResponse checkIsCollectedResponse = new CheckIsCollectedResponse(response);
        responseHandler.handleResponse(checkIsCollectedResponse);
    }
}
