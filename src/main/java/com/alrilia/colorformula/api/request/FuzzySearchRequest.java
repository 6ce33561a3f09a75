/*
 * Runs a keyword formula search at "formula/fuzzysearch" and returns a FuzzySearchResponse through
 * responseHandler. The key, an optional sort and the page number come from the constructor, and
 * the page size is fixed at 10.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.FuzzySearchResponse;

import java.util.HashMap;

import org.json.JSONException;

public class FuzzySearchRequest extends CallAPI<FuzzySearchResponse> {

	private static final int PAGE_SIZE = 10;
	private String key;
	private String sort;
	private int pageNumber;

	public FuzzySearchRequest(String key, String sort, int pageNumber) {
		this.key = key;
		this.sort = sort;
		this.pageNumber = pageNumber;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
	 */
	@Override
	protected String serviceComponent() {
		return "formula/fuzzysearch";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.alrilia.colorformula.api.CallAPI#getParameters()
	 */
	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		// The key is always put, even when it is null or empty; only sort is optional.
		parameters.put("key", key);
		// A null sort is left out of the map, but an empty string is still sent.
		if (sort != null) {
			parameters.put("sort", sort);
		}
		// For example, pageNumber 4 sends pagenum=4 and pagesize=10.
		parameters.put("pagenum", String.valueOf(pageNumber));
		parameters.put("pagesize", String.valueOf(PAGE_SIZE));
		return parameters;
	}

	@Override
	protected void onResponseReceived(String response) throws JSONException {
		FuzzySearchResponse fuzzySearchResponse = new FuzzySearchResponse(response);
		responseHandler.handleResponse(fuzzySearchResponse);
	}

}
