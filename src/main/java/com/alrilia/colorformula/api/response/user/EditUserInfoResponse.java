/*
 * Wraps a server reply as an Account: the constructor parses the whole response string into a JSON
 * object, passes it to ParseAccount, and getAccount returns that parsed result.
 */
package com.alrilia.colorformula.api.response.user;

import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.parser.ParseAccount;
import com.alrilia.colorformula.api.response.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoResponse extends APIResponse{
	private Account account;
	public EditUserInfoResponse(String response) throws JSONException {
		JSONObject jsonfull = new JSONObject(response);
		this.account = ParseAccount.parser(jsonfull);
	}
	
	public Account getAccount(){
		return account;
	}

}
