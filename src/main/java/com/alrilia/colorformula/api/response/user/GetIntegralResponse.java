/*
 * Turns a raw server reply into a list of UserPoint entries; parsing happens once in the
 * constructor through ParseUserPonit, and getPoints returns that same stored list.
 */
package com.alrilia.colorformula.api.response.user;

import com.alrilia.colorformula.api.datamodel.user.UserPoint;
import com.alrilia.colorformula.api.parser.user.ParseUserPonit;
import com.alrilia.colorformula.api.response.APIResponse;

import java.util.ArrayList;

import org.json.JSONException;

public class GetIntegralResponse extends APIResponse{
	private ArrayList<UserPoint> points;
	
	public GetIntegralResponse(String response) throws JSONException{
		points = ParseUserPonit.parse(response);
	}

	public ArrayList<UserPoint> getPoints() {
		return points;
	}
}
