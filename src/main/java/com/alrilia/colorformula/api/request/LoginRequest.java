package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.LoginResponse;

import org.json.JSONException;

/**
 * Logs in. The account and password go as HTTP Basic credentials through CallAPI's
 * getUsername/getPassword hooks; the reply is the account. A wrong password or an account not yet
 * activated comes back as an error body (101, 102).
 */
public class LoginRequest extends CallAPI<LoginResponse> {

    private String account;
    private String password;

    public LoginRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    protected String serviceComponent() {
        return "user/login";
    }

    @Override
    protected String getUsername() {
        return account;
    }

    @Override
    protected String getPassword() {
        return password;
    }

    @Override
    protected void onResponseReceived(String response) throws JSONException {
        responseHandler.handleResponse(new LoginResponse(response));
    }
}
