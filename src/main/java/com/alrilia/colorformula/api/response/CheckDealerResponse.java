/*
 * A reply with an "account" key sets isExist; without that key, get throws JSONException before
 * isExist is set.
 */
package com.alrilia.colorformula.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDealerResponse extends APIResponse {

	private boolean isExist = false;

	public CheckDealerResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		json.get("account");
		isExist = true;
	}

	public boolean isExist() {
		return isExist;
	}
}
