/*
 * Registers an account by sending its JSON form, built by GetAccountJson, as the text body on the
 * user path. The parsed RegisterResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.json.GetAccountJson;
import com.alrilia.colorformula.api.response.RegisterResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends CallAPI<RegisterResponse> {
	private Account account;  //用户

	public RegisterRequest(Account account) {
		this.account = account;
	}

	@Override
	protected String serviceComponent() {
		return "user";
	}

	@Override
	protected String getStringContent() {
		// The JSON is rebuilt from the held account on each call, so changes made to that object
		// before the body is read are included.
		JSONObject json = GetAccountJson.get(account);
		return json.toString();
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		RegisterResponse response = new RegisterResponse(respString);
		responseHandler.handleResponse(response);
	}
}
