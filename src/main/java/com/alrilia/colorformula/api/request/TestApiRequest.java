/*
 * Makes a call to "modifyportrait" whose body is an empty JSON object, "{}", sent with an
 * octet-stream content type.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.TestApiResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TestApiRequest extends CallAPI<TestApiResponse>{

    @Override
    protected String serviceComponent() {
        return "modifyportrait";
    }
    
    @Override
    protected HashMap<String, String> getHeaders() {
        // This is a fresh map rather than the base class's headers, so Content-Type is the only
        // header this call supplies; the linked map keeps insertion order.
        HashMap<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Content-Type", "application/octet-stream");
        return headers;
    }
    
    @Override
    protected String getStringContent() {
        JSONObject json = new JSONObject();
        return json.toString();
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        
    }

}
