/*
 * Uploads a file's raw bytes to the imageformula path, with the file's extension sent as a
 * parameter. The body comes from getHttpEntityContent rather than a string body, and getHeaders
 * marks it as binary. The parsed ImageFormulaUploadResponse goes to the inherited responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.ImageFormulaUploadResponse;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

public class ImageFormulaUploadRequest extends CallAPI<ImageFormulaUploadResponse> {
	private String fileType;
	private File file;

	public ImageFormulaUploadRequest(String fileType, File file){
		this.fileType = fileType;
		this.file = file;
	}

	@Override
	protected String serviceComponent() {
		return "imageformula";
	}

	@Override
	protected HashMap<String, String> getParameters() {
		HashMap<String, String> parameters = super.getParameters();
		parameters.put("extension", fileType);
		return parameters;
	}

	@Override
	protected HashMap<String, String> getHeaders() {
		// Builds a fresh map instead of extending super.getHeaders(), so this override returns
		// Content-Type as its only header.
		LinkedHashMap<String, String> headers = new LinkedHashMap<>();
		headers.put("Content-Type", "application/octet-stream");
		return headers;
	}

	@Override
	protected HttpEntity getHttpEntityContent() {
		// FileEntity reads the file when the entity is written out. The file must therefore still
		// exist at that point, not only when the request is built.
		return new FileEntity(file, "application/octet-stream");
	}

	@Override
	protected void onResponseReceived(String respString) throws Exception {
		ImageFormulaUploadResponse response = new ImageFormulaUploadResponse(respString);
		responseHandler.handleResponse(response);
	}
}
