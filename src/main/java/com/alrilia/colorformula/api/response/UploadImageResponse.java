/*
 * Keeps the response as the file name when AppUtils.isEmpty does not reject it. Otherwise
 * getFileName returns null, unlike ImageFormulaUploadResponse, which defaults to an empty string.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.utils.AppUtils;

import org.json.JSONException;

public class UploadImageResponse extends APIResponse {
    private String fileName;

    public UploadImageResponse(String response) throws JSONException {
        if(!AppUtils.isEmpty(response)) {
            fileName = response;
        }
    }

    public String getFileName() {
        return fileName;
    }
}
