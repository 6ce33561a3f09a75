/*
 * Fetches one page of a user's collected formulas. It sends the user id, the page number and a
 * fixed page size as parameters, then passes the parsed MyCollectionDataResponse to the inherited
 * responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.MyCollectionDataResponse;

import java.util.HashMap;

public class MyCollectionDataRequest extends CallAPI<MyCollectionDataResponse> {

	private Long userid;
	private int pageNumber;

	/**
	 * Every page asks for 10 entries, and callers cannot change this.
	 */
	private static final int PAGE_SIZE = 10;

	public MyCollectionDataRequest(Long userid,int pageNumber){
		this.userid = userid;
		this.pageNumber = pageNumber;
	}

	@Override
	protected String serviceComponent() {
		return "formula/myCollections";
	}

	@Override
	protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
		parameters.put("userid", String.valueOf(userid));
		// pageNumber is sent as given, so 3 sends pagenum "3" with pagesize "10". Its range is not
		// checked here.
		parameters.put("pagenum", String.valueOf(pageNumber));
		parameters.put("pagesize", String.valueOf(PAGE_SIZE));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		MyCollectionDataResponse response = new MyCollectionDataResponse(respString);
		responseHandler.handleResponse(response);
	}
}
