/*
 * Fetches one page of the formulas a user has liked from formula/myLikes. The user id, the page
 * number and a fixed page size of 10 are sent as parameters, and the parsed MyPraiseResponse goes
 * to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.MyPraiseResponse;

import java.util.HashMap;

public class MyPraiseDataRequest extends CallAPI<MyPraiseResponse> {

	private Long userid;
	private int pageNumber;

	private static final int PAGE_SIZE = 10;

	public MyPraiseDataRequest(Long userid, int pageNumber) {
		this.userid = userid;
		this.pageNumber = pageNumber;
	}

	@Override
	protected String serviceComponent() {
		return "formula/myLikes";
	}

	@Override
	protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
		parameters.put("userid", String.valueOf(userid));
		// pageNumber is sent as given, so 4 sends pagenum "4" with pagesize "10". Its range is not
		// checked here.
		parameters.put("pagenum", String.valueOf(pageNumber));
		parameters.put("pagesize", String.valueOf(PAGE_SIZE));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		MyPraiseResponse response = new MyPraiseResponse(respString);
		responseHandler.handleResponse(response);
	}
}
