/*
 * Stores the upload response text as the file name. When AppUtils.isEmpty rejects the text, the
 * name keeps its empty-string default.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.utils.AppUtils;

import org.json.JSONException;

public class ImageFormulaUploadResponse extends APIResponse {
    private String fileName = "";

    public ImageFormulaUploadResponse(String response) throws JSONException {
        if(!AppUtils.isEmpty(response)) {
            fileName = response;
        }
    }

    public String getFileName() {
        return fileName;
    }
}
