/*
 * Parses the reply text as one JSON object and lets ParseAccount build the Account from it. A
 * reply that is not a JSON object makes the constructor throw JSONException.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.parser.ParseAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccountResponse extends APIResponse {

    private Account account;

    public CheckAccountResponse(String response) throws JSONException {
        account = ParseAccount.parser(new JSONObject(response));
    }

    public Account getAccount() {
        return account;
    }
    
}
