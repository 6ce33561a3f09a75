/*
 * Sends an edited Account to "user/modifyinfo". EditAccountJson builds the JSON body, and the
 * reply text becomes an EditUserInfoResponse for the handler.
 */
package com.alrilia.colorformula.api.request.user;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.json.EditAccountJson;
import com.alrilia.colorformula.api.response.user.EditUserInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoRequest extends CallAPI<EditUserInfoResponse> {

    private Account account;

    public EditUserInfoRequest(Account account) {
        this.account = account;
    }

    @Override
    protected String serviceComponent() {
        return "user/modifyinfo";
    }

    @Override
    protected String getStringContent() {
        String s;
        try {
            s = EditAccountJson.build(account).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            s = new JSONObject().toString();
        }
        return s;
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        EditUserInfoResponse response = new EditUserInfoResponse(respString);
        responseHandler.handleResponse(response);
    }

}
