/*
 * Fetches one page of a user's own formulas from the formula path. The user id, an optional sort
 * value, the page number and a fixed page size of 10 are sent as parameters. The parsed
 * MyFormulaResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.MyFormulaResponse;

import java.util.HashMap;

import org.json.JSONException;

public class MyFormulaRequest extends CallAPI<MyFormulaResponse>{

	private String sort;
	private Long userid;
	private int pageNumber;

	private static final int PAGE_SIZE = 10;

	public MyFormulaRequest(Long userid, String sort, int pageNumber){
		this.userid =userid;
		this.sort = sort;
		this.pageNumber = pageNumber;
	}

	@Override
	protected String serviceComponent() {
		return "formula";
	}

	@Override
	protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
		parameters.put("userid", String.valueOf(userid));
		// A null sort leaves the key out entirely, so only userid, pagenum and pagesize are added
		// to the base parameters.
		if(sort !=null){
			parameters.put("sort", sort);
		}
		parameters.put("pagenum", String.valueOf(pageNumber));
		// Page 2 sends pagenum "2" and pagesize "10".
		parameters.put("pagesize", String.valueOf(PAGE_SIZE));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws JSONException {
		MyFormulaResponse response = new MyFormulaResponse(respString);
		responseHandler.handleResponse(response);
	}

}
