package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The cities of one province.
 * The body is the same {id, name, englishName} list as GetModelsResponse reads.
 */
public class GetCitiesResponse extends GetModelsResponse {

    public GetCitiesResponse(String response) throws JSONException {
        super(response);
    }

    public ArrayList<DropDownListContent> getCities() {
        return getModels();
    }
}
