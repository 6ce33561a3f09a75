/*
 * Asks the service at "user/isexistent" whether an account name is already in use. The account
 * given to the constructor is added as the "account" parameter. onResponseReceived turns the raw
 * reply into either a success callback or an error on the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.APIError;
import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CheckAccountResponse;

import java.util.HashMap;

import org.json.JSONException;

public class CheckAccountRequest extends CallAPI<CheckAccountResponse> {

    private String account;

    public CheckAccountRequest(String account) {
        this.account = account;
    }

    /*
   * (non-Javadoc)
   *
   * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
   */
    @Override
    protected String serviceComponent() {
        return "user/isexistent";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getParameters()
     */
    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
        // The account is added to the map supplied by the parent class, so any parameters it
        // already holds are kept.
        parameters.put("account", account);
        return parameters;
    }


    @Override
    protected void onResponseReceived(String response) throws JSONException {
        // An empty reply body counts as success with a null result. Any non-empty body is reported
        // as the duplicate-account error code with the message "duplicate account".
        if (response.length() == 0) {
            responseHandler.handleResponse(null);
        } else {
            responseHandler.handleError((long) APIError.CHECK_ACCOUT_DUPLICATE_ACCOUNT, "duplicate account");
        }
    }
}
