/*
 * Uploads one file as raw bytes to "image". The file type travels as the "extension" parameter,
 * the file itself becomes the request entity, and the reply text is parsed into an
 * UploadImageResponse for the handler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.UploadImageResponse;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

public class UploadImageRequest extends CallAPI<UploadImageResponse> {

    private String fileType;
    private File file;

    public UploadImageRequest(String fileType, File file) {
        this.fileType = fileType;
        this.file = file;
    }

    @Override
    protected String serviceComponent() {
        return "image";
    }

    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> map = super.getParameters();

        // For example, fileType "jpg" adds extension=jpg next to whatever entries the base map
        // already holds.
        map.put("extension", fileType);
        return map;
    }

    @Override
    protected HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Content-Type", "application/octet-stream");
        return headers;
    }

    @Override
    protected HttpEntity getHttpEntityContent() {
        // FileEntity reads the file when the entity is written, so the file must still exist at
        // that point, not just when this request is built.
        return new FileEntity(file, "application/octet-stream");
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        UploadImageResponse response = new UploadImageResponse(respString);
        responseHandler.handleResponse(response);
    }

}
