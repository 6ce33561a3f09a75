/*
 * Base class for one HTTP call to the service, run as an AsyncTask. start stores the handler and
 * executes the task. doInBackground builds the URL from the host hooks and query parameters,
 * attaches the first body hook that returns non-null, adds the headers and returns the text and
 * status as an HttpResponse. onPostExecute runs on the UI thread and passes a successful body to
 * the subclass's onResponseReceived, and any failure to the handler's handleError. A subclass must
 * supply serviceComponent and onResponseReceived, and it may override the other hooks.
 */
package com.alrilia.colorformula.api;

import android.net.Uri;
import android.os.AsyncTask;

import com.alrilia.colorformula.api.response.APIResponse;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.net.HttpRequest;
import com.alrilia.colorformula.net.HttpResponse;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CallAPI<RESPONSE extends APIResponse> extends AsyncTask<Void, Void, HttpResponse> {

	public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_HEADER_ACCEPT = "Accept";
	public static final String HTTP_HEADER_AUTHORIZATION = "Authorization";
	
	public static final String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";
	public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
	
	/**
	 * Set by start. While it is null, onPostExecute reports neither success nor error.
	 */
	protected APIResponseHandler<RESPONSE> responseHandler;
	
	/**
	 * An AsyncTask runs only once, so a second start on the same instance makes execute throw
	 * IllegalStateException.
	 */
	public void start(APIResponseHandler<RESPONSE> handler) {
		responseHandler = handler;

		execute();// 多线程调用doInBackground方法
	}
	
	protected abstract String serviceComponent();
	
	protected boolean isSecuredConnection() {
		return false;
	}
	
	protected String getServiceHost() {
		// Read from the current environment in LocalDataBuffer on each call. doInBackground also
		// passes the host and port to setCredential.
		return LocalDataBuffer.getInstance().getEnvironment().getServiceHost();
	}
	
	protected int getServicePort() {
		return LocalDataBuffer.getInstance().getEnvironment().getPort();
	}
	
	protected String getServiceHostPath() {
		return LocalDataBuffer.getInstance().getEnvironment().getServiceBasePath();
	}
	
	protected String getUsername() {
		return "";
	}
	
	protected String getPassword() {
		return "";
	}
	//格式化请求头
	protected HashMap<String, String> getHeaders() {
		// A LinkedHashMap keeps insertion order, so headers are added to the request in the order
		// put. An override replaces both defaults unless it starts from this map.
		HashMap<String, String> headers = new LinkedHashMap<String, String>();
		headers.put(HTTP_HEADER_ACCEPT, CONTENT_TYPE_APPLICATION_JSON);
		headers.put(HTTP_HEADER_CONTENT_TYPE, CONTENT_TYPE_APPLICATION_JSON);
		return headers;
	}
	
	// will be URL encoded
	protected HashMap<String, String> getParameters() {
		// Insertion order here is the order of the pairs in the query string.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();

		return parameters;
	}
	
	// will NOT be URL encoded
	protected HashMap<String, String> getUnescapeParameters() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();

		return parameters;
	}
	
	/**
	 * doInBackground tries the body hooks in this order: name-value pairs, string, bytes,
	 * HttpEntity. It uses the first one that is non-null, and if all return null, no body is set.
	 */
	protected ArrayList<BasicNameValuePair> getBasicNameValuePairContent() {
		return null;
	}
	
	protected String getStringContent() {
		return null;
	}
	
	protected byte[] getByteContent() {
		return null;
	}
	
	protected HttpEntity getHttpEntityContent() {
		return null;
	}
	//格式化URL
	public String getUrl() {
		StringBuilder requestString = new StringBuilder();
		if (isSecuredConnection()) {
			requestString.append("https://");
		} else {
			requestString.append("http://");
		}
		requestString.append(getServiceHost());
		//拼装基础URL
		int port = getServicePort();
		// A negative port leaves the port out of the URL, so the scheme's default port applies.
		if (port >= 0) {
			requestString.append(":").append(String.valueOf(port));
		}
		requestString.append("/");
		//设置URL路径
		String path = getServiceHostPath();
		if (path != null) {
			requestString.append(path);
		}
		//特别设置URL路径
		String serviceComponent = serviceComponent();
		if (serviceComponent != null) {
			requestString.append(serviceComponent);
		}
		
		boolean isFirst = true;
		
		HashMap<String, String> parameters = getParameters();
		appendParameters(requestString, parameters, isFirst, true);
		
		
		// if originally, we do not have any parameter, then we append "?" sign
		if (parameters.size() > 0) {
			isFirst = false;
		} else {
			isFirst = true;
		}
		
		parameters = getUnescapeParameters();
		appendParameters(requestString, parameters, isFirst, false);
		
		return requestString.toString();
	}

	/**
	 * Appends each entry as key=value, with '?' before the first one when initialFirst is true and
	 * '&' before every other one.
	 */
	private void appendParameters(StringBuilder requestString, Map<String, String> parameters, boolean initialFirst, boolean escape) {
		boolean first = initialFirst;
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (first) {
				requestString.append("?");
				first = false;
			} else {
				requestString.append("&");
			}
			if(escape)
				requestString.append(Uri.encode(entry.getKey())+"="+Uri.encode(entry.getValue()));
			else
				requestString.append(entry.getKey()+"="+entry.getValue());
		}
	}

	@Override
	protected HttpResponse doInBackground(Void... params) {
		//格式化输入路径
		String url = getUrl();
		String responseString = null;
		// These defaults of null and 0 are what the HttpResponse carries if the request throws.
		int statusCode = 0;
		// 创建一个HttpRequest对象，请求的路径是URL
		HttpRequest request = new HttpRequest(url);
		
			Logger.logE("url= "+url);
		request.setCredential(getServiceHost(), getServicePort(), getUsername(), getPassword());
		
		ArrayList<BasicNameValuePair> basicNameValuePairContent = getBasicNameValuePairContent();
		if (basicNameValuePairContent != null) {
			//添加以post方法提交到http服务器的数据
			request.setPostBody(getBasicNameValuePairContent());
		} else {
			String stringContent = getStringContent();
			if (stringContent != null) {
					Logger.logD("string content");
					Logger.logD(stringContent);
				request.setPostBody(stringContent);
			} else {
				byte[] byteContent = getByteContent();
				if (byteContent != null) {
						Logger.logD("byte array content");
					request.setPostBody(byteContent);
				} else {
					HttpEntity httpEntityContent = getHttpEntityContent();
					if (httpEntityContent != null) {
							Logger.logD("customize http entity content");
						request.setPostBody(httpEntityContent);
					}
				}
			}
		}
		
		HashMap<String, String> headeres = getHeaders();
		if (headeres != null) {
			for (Map.Entry<String, String> header : headeres.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
		}
		
		// Any exception is caught here, so a failed request still reaches onPostExecute as an
		// HttpResponse rather than crashing the background thread.
		try {
			responseString = request.getString();
			statusCode = request.getStatusCode();
			Logger.logI(responseString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new HttpResponse(responseString, statusCode);
	}
	
	@Override
	protected void onPostExecute(HttpResponse result) {
		// A cancelled task reports nothing to the handler.
		if (!isCancelled()) {
			if (responseHandler != null) {
				
				if (result.isSuccess()) {

					// If the subclass throws while handling the data, the call is reported as
					// GENERIC with empty data, so error skips JSON parsing and passes that code
					// straight on.
					try {
						onResponseReceived(result.getData());
					} catch (Exception e) {
						e.printStackTrace();
						error(APIError.GENERIC, "");
					}
				} else {
					// The body of a failed response is passed on, because the server may have
					// described the error in it.
					error(APIError.NETWORH_ERRER, result.getData());
					
				}
			}
		}
	}
	
	/**
	 * Tries to read the server's own error from JSON data. For example,
	 * {"error_code":101,"message":"m"} leads to handleError(101, "m"). If the data is empty, or is
	 * not JSON with both keys, the given code is used with the raw data.
	 */
	private void error(int errorCode, String data) {
		boolean error = true;
		if (data != null && data.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// getLong throws JSONException when the key is missing, which sends control to the
				// fallback.
				int error_code = (int) jsonObject.getLong("error_code");
				String message = jsonObject.getString("message");
				responseError(error_code, message);
				error = false;
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
		}
		if (error) {
			responseError(errorCode, data);
		}
	}
	
	/**
	 * Checks for cancellation again before calling the handler.
	 */
	private void responseError(int errorCode, String message) {
		if (!isCancelled()) {
			responseHandler.handleError((long) errorCode, message);
		}
	}

	protected abstract void onResponseReceived(String data) throws Exception;
	
	
	/**
	 * A {@link ContentBody} for a byte array of data.
	 */
	protected class ByteArrayBody implements ContentBody {

		private final byte[] data;
		private final String filename;
		private final String mimeType;
		private final String mediaType;
	    private final String subType;


		public ByteArrayBody(final byte[] data, final String mimeType, final String filename) {
			this.mimeType = mimeType;
	       int i = mimeType.indexOf('/');
	       if (i != -1) {
	            mediaType = mimeType.substring(0, i);
	            subType = mimeType.substring(i + 1);
	        } else {
	            mediaType = mimeType;
	            subType = null;
	        }
			this.data = data;
			this.filename = filename;
		}

		public String getFilename() {
			return filename;
		}

		public String getMimeType() {
			return mimeType;
		}

		public String getCharset() {
			return null;
		}

		public String getTransferEncoding() {
			return "binary";
		}

		public String getMediaType() {
			return mediaType;
		}
		public String getSubType() {
			return subType;
		}
		
		public void writeTo(OutputStream out) throws IOException {
			out.write(data);
		}

		/**
		 * The length is the byte count of the array, written out whole by writeTo.
		 */
		public long getContentLength() {
			return data.length;
		}
	}
}
