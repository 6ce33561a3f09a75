/*
 * Requests one page of formulas from "formula" for a user with "onlycomment" set to true, and
 * returns a CommentMineResponse. The user id and page number come from the constructor, and the
 * page size is fixed at 10.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.CommentMineResponse;

import java.util.HashMap;

import org.json.JSONException;

public class CommentMineRequest extends CallAPI<CommentMineResponse> {

    private static final int PAGE_SIZE = 10;
    private Long userid;
    private int pageNumber;

    public CommentMineRequest(Long userid, int pageNumber) {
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
        // The flag is sent as the literal text "true".
        parameters.put("onlycomment", "true");
        // pagenum is sent as given, with no range check; for example pageNumber 3 sends pagenum=3
        // with pagesize=10.
        parameters.put("pagenum", String.valueOf(pageNumber));
        parameters.put("pagesize", String.valueOf(PAGE_SIZE));
        return parameters;
    }

    @Override
    protected void onResponseReceived(String response) throws JSONException {
        CommentMineResponse commentMineResponse = new CommentMineResponse(response);
        responseHandler.handleResponse(commentMineResponse);
    }

}
