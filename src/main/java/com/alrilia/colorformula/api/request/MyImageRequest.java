/*
 * Fetches one page of a user's image formulas. It sends the user id, the page number and a fixed
 * page size of 10 as parameters, then passes the parsed MyImageResponse to the inherited
 * responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.MyImageResponse;

import java.util.HashMap;

public class MyImageRequest extends CallAPI<MyImageResponse>{

	private Long userid;
	private int pageNumber;

	private static final int PAGE_SIZE = 10;

	public MyImageRequest(Long userid, int pageNumber){
		this.userid = userid;
		this.pageNumber = pageNumber;
	}

	@Override
	protected String serviceComponent() {
		return "imageformula/myImageFormula";
	}

	@Override
	protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
		parameters.put("userid", String.valueOf(userid));
		// pageNumber is sent as given, so 1 sends pagenum "1" with pagesize "10". Its range is not
		// checked here.
		parameters.put("pagenum", String.valueOf(pageNumber));
		parameters.put("pagesize", String.valueOf(PAGE_SIZE));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		MyImageResponse response = new MyImageResponse(respString);
		responseHandler.handleResponse(response);
	}
}
