package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The provinces; the key is the id used to ask for their cities.
 * The body is the same {id, name, englishName} list as GetModelsResponse reads.
 */
public class GetProvincesResponse extends GetModelsResponse {

    public GetProvincesResponse(String response) throws JSONException {
        super(response);
    }

    public ArrayList<DropDownListContent> getProvinces() {
        return getModels();
    }
}
