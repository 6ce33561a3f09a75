/*
 * Requests one page of formulas from "formula" for a user with "onlycommented" set to true and
 * returns a CommentOthersResponse. The user id and page number come from the constructor, and each
 * page holds up to 10 entries.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CommentOthersResponse;

import java.util.HashMap;

import org.json.JSONException;

public class CommentOthersRequest extends CallAPI<CommentOthersResponse> {

	private static final int PAGE_SIZE = 10;
	private Long userid;
	private int pageNumber;

	public CommentOthersRequest(Long userid, int pageNumber) {
		this.userid = userid;
		this.pageNumber = pageNumber;
	}

	/*
 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
	 */
	@Override
	protected String serviceComponent() {
		return "formula";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#getParameters()
	 */
	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		parameters.put("userid", String.valueOf(userid));
		// The flag key here is "onlycommented", which differs from the "onlycomment" key that
		// CommentMineRequest sends to the same component.
		parameters.put("onlycommented", "true");
		// Page number and page size travel as decimal text; for example page 1 gives pagenum=1 and
		// pagesize=10.
		parameters.put("pagenum", String.valueOf(pageNumber));
		parameters.put("pagesize", String.valueOf(PAGE_SIZE));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String response) throws JSONException {
		CommentOthersResponse commentOthersResponse = new CommentOthersResponse(response);
		responseHandler.handleResponse(commentOthersResponse);
	}

}
