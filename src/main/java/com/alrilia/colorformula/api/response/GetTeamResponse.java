package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The teams of one role.
 * The body is the same {id, name, englishName} list as GetModelsResponse reads.
 */
public class GetTeamResponse extends GetModelsResponse {

    public GetTeamResponse(String response) throws JSONException {
        super(response);
    }

    public ArrayList<DropDownListContent> getTeams() {
        return getModels();
    }
}
