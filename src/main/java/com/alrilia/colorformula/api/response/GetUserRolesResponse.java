package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.DropDownListContent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The account roles offered at register.
 * The body is the same {id, name, englishName} list as GetModelsResponse reads.
 */
public class GetUserRolesResponse extends GetModelsResponse {

    public GetUserRolesResponse(String response) throws JSONException {
        super(response);
    }

    public ArrayList<DropDownListContent> getUserRoles() {
        return getModels();
    }
}
