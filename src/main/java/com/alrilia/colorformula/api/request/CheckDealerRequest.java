/*
 * Sends a dealer value to "user/checkagency" and passes the parsed CheckDealerResponse to
 * responseHandler. The constructor stores the value, getParameters adds it, and onResponseReceived
 * builds the response object from the raw text.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CheckDealerResponse;

import java.util.HashMap;

public class CheckDealerRequest extends CallAPI<CheckDealerResponse> {

    private String dealer;

    public CheckDealerRequest(String dealer) {
        this.dealer = dealer;
    }

    /*
       * (non-Javadoc)
       *
       * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
       */
    @Override
    protected String serviceComponent() {
        return "user/checkagency";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getParameters()
     */
    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
        // The dealer value is sent under the key "agency", added on top of whatever parameters the
        // parent class supplies.
        parameters.put("agency", dealer);
        return parameters;
    }

    @Override
    protected void onResponseReceived(String response) throws Exception {
        // If building the response throws, the exception leaves this method because it declares
        // throws Exception, and handleResponse is not reached.
        CheckDealerResponse checkDealerResponse = new CheckDealerResponse(response);
        responseHandler.handleResponse(checkDealerResponse);
    }
}
