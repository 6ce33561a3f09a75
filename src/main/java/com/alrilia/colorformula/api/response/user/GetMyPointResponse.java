/*
 * Holds one MyPoint parsed by ParseMyPoint in the constructor; a parse failure surfaces as a
 * JSONException, so no response object is created.
 */
package com.alrilia.colorformula.api.response.user;

import com.alrilia.colorformula.api.datamodel.user.MyPoint;
import com.alrilia.colorformula.api.parser.user.ParseMyPoint;
import com.alrilia.colorformula.api.response.APIResponse;

import org.json.JSONException;

public class GetMyPointResponse extends APIResponse{
	private MyPoint myPoint;
	public GetMyPointResponse(String response) throws JSONException {
		myPoint = ParseMyPoint.parse(response);
	}
    
	public MyPoint getMyPoint(){
		return myPoint;
	}
}
