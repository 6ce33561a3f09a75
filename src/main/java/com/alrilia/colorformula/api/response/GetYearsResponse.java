package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The years of one car model; name holds the year digits.
 * The body is the same {id, name, englishName} list as GetModelsResponse reads.
 */
public class GetYearsResponse extends GetModelsResponse {

    public GetYearsResponse(String response) throws JSONException {
        super(response);
    }

    public ArrayList<DropDownListContent> getYears() {
        return getModels();
    }
}
