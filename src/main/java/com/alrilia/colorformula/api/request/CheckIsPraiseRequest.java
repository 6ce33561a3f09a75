/*
 * Queries "formula/checkUserLikeHistory" with a user id and a formula id and hands a
 * CheckIsPraiseResponse to responseHandler. The constructor fixes both ids, getParameters sends
 * them, and onResponseReceived parses the reply text.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CheckIsPraiseResponse;

import java.util.HashMap;

public class CheckIsPraiseRequest extends CallAPI<CheckIsPraiseResponse> {

    private Long userid;
    private Long formulaid;

    public CheckIsPraiseRequest(Long userid, Long formulaid) {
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
        return "formula/checkUserLikeHistory";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getParameters()
     */
    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
        // Both ids are turned into text with String.valueOf, so a value such as 7 is sent as "7"
        // and a null id becomes the literal "null".
        parameters.put("userid", String.valueOf(userid));
        parameters.put("formulaid", String.valueOf(formulaid));
        return parameters;
    }

    @Override
    protected void onResponseReceived(String response) throws Exception {
        CheckIsPraiseResponse checkIsPraiseResponse = new CheckIsPraiseResponse(response);
        responseHandler.handleResponse(checkIsPraiseResponse);
    }
}
