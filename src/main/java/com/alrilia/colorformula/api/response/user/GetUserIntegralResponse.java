/*
 * Parses a raw reply into a list of PointHistory records through ParseUserPonitHistory at
 * construction; getHistories returns the stored list itself, so callers share it with this
 * response.
 */
package com.alrilia.colorformula.api.response.user;

import com.alrilia.colorformula.api.datamodel.user.PointHistory;
import com.alrilia.colorformula.api.parser.user.ParseUserPonitHistory;
import com.alrilia.colorformula.api.response.APIResponse;

import java.util.ArrayList;

import org.json.JSONException;

public class GetUserIntegralResponse extends APIResponse{
	private ArrayList<PointHistory> histories;
	public GetUserIntegralResponse(String response) throws JSONException {
		histories = ParseUserPonitHistory.parse(response);
	}
	public ArrayList<PointHistory> getHistories() {
		return histories;
	}


}
