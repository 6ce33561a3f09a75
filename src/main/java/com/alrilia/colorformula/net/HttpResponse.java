package com.alrilia.colorformula.net;

/**
 * The outcome of one request: the body text (null when the request failed before a reply) and
 * the HTTP status (0 then).
 */
public class HttpResponse {
    private String data;
    private int statusCode;

    public HttpResponse(String data, int statusCode) {
        this.data = data;
        this.statusCode = statusCode;
    }

    public String getData() {
        return data;
    }

    /**
     * Any 2xx status is a success, whatever the body, an empty one included.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
