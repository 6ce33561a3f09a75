package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.Density;
import com.alrilia.colorformula.api.parser.ParseFormula;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The densities of the asked masterbatches, one list for all of them; each density names its
 * masterbatch.
 */
public class GetDensityResponse extends APIResponse  {

	private ArrayList<Density> densities = new ArrayList<Density>();

	public GetDensityResponse(String response) throws JSONException {
		JSONArray array = new JSONArray(response);
		for (int i = 0; i < array.length(); i++) {
			densities.add(ParseFormula.parseDensity(array.getJSONObject(i)));
		}
	}

	public ArrayList<Density> getDensities() {
		return densities;
	}
}
