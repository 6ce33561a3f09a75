/*
 * Fetches the cities of one province, passing the province id in the URL path, and hands a
 * GetCitiesResponse to responseHandler.
 */
package com.alrilia.colorformula.api.request;

import android.content.Context;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.GetCitiesResponse;

import org.json.JSONException;

public class GetCitiesRequest extends CallAPI<GetCitiesResponse> {

    private String provinceId;

    public GetCitiesRequest(Context context, String provinceId) {
        this.provinceId = provinceId;
    }

    @Override
    protected String serviceComponent() {
        // The id is joined into the path itself rather than sent as a parameter; for example id
        // "12" gives "cityinfo/provinces/12/cities".
        return "cityinfo/provinces/" + provinceId + "/cities";
    }

    @Override
    protected void onResponseReceived(String response) throws JSONException {
        GetCitiesResponse responseModel = new GetCitiesResponse(response);

        responseHandler.handleResponse(responseModel);
    }
}
