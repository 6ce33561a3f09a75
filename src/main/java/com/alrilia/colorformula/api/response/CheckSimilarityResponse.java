/*
 * Parses a top-level JSON array into Formulas, keeping their order, through ParseFormula.parser.
 * An empty array gives an empty list, and an element that is not an object makes getJSONObject
 * throw, which aborts the whole parse.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.parser.ParseFormula;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckSimilarityResponse extends APIResponse {

	private ArrayList<Formula> formulas;

	public CheckSimilarityResponse(String response) throws JSONException {
		JSONArray array = new JSONArray(response);
		formulas = new ArrayList<Formula>();
		for (int i = 0; i < array.length(); i++) {
			formulas.add(ParseFormula.parser(array.getJSONObject(i)));
		}
	}

	public ArrayList<Formula> getFormulas() {
		return formulas;
	}
	
}
