/*
 * Parses the login reply as one JSON object and builds the Account from it through
 * ParseAccount.parser. Malformed JSON throws JSONException from the constructor.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.parser.ParseAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends APIResponse {
    private Account account;

    public LoginResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        account = ParseAccount.parser(json);
    }

    public Account getAccount() {
        return account;
    }
}
