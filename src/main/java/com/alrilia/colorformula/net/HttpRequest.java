package com.alrilia.colorformula.net;

import android.util.Base64;

import com.alrilia.colorformula.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP request over HttpURLConnection, so the JVM's http.proxyHost/http.proxyPort settings
 * apply. It is a GET unless a post body is set, then a POST. Nothing is sent before getString or
 * getStream.
 */
public class HttpRequest {

    private static final String CHARSET = "UTF-8";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private String url;
    private String username;
    private String password;
    private LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    private boolean post = false;
    private byte[] body;
    private HttpEntity entity;
    private int statusCode;

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * An empty username means no authentication. Otherwise the credentials are sent at once as
     * HTTP Basic, without waiting for a challenge. host and port name the server they are for,
     * which is always the request's own.
     */
    public void setCredential(String host, int port, String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Sends the pairs as a UTF-8 url-encoded form.
     */
    public void setPostBody(ArrayList<BasicNameValuePair> pairs) {
        StringBuilder form = new StringBuilder();
        try {
            for (BasicNameValuePair pair : pairs) {
                if (form.length() > 0) {
                    form.append("&");
                }
                form.append(URLEncoder.encode(pair.getName(), CHARSET));
                form.append("=");
                if (pair.getValue() != null) {
                    form.append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setPostBody(form.toString());
    }

    /**
     * The text is sent encoded as UTF-8.
     */
    public void setPostBody(String content) {
        try {
            setPostBody(content.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setPostBody(byte[] content) {
        post = true;
        body = content;
        entity = null;
    }

    /**
     * The entity is written out when the request is sent, so a file entity reads its file then.
     * Its type is not sent: every caller gives the Content-Type header with addHeader.
     */
    public void setPostBody(HttpEntity content) {
        post = true;
        entity = content;
        body = null;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Sends the request and returns the body as UTF-8 text, for an error status too, and "" for
     * an empty body. Blocks, so call it off the main thread. I/O failures are thrown.
     */
    public String getString() throws IOException {
        HttpURLConnection connection = open();
        try {
            send(connection);
            statusCode = connection.getResponseCode();
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileUtils.copy(in, out);
                return new String(out.toByteArray(), CHARSET);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The status of the request getString sent; 0 before that.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sends the request and returns the body stream, for a download. The caller closes it.
     */
    public InputStream getStream() throws IOException {
        HttpURLConnection connection = open();
        send(connection);
        statusCode = connection.getResponseCode();
        return connection.getInputStream();
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (username != null && username.length() > 0) {
            String token = username + ":" + (password == null ? "" : password);
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(token.getBytes(CHARSET), Base64.NO_WRAP));
        }
        return connection;
    }

    private void send(HttpURLConnection connection) throws IOException {
        if (!post) {
            return;
        }
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (entity != null) {
            long length = entity.getContentLength();
            if (length >= 0) {
                connection.setFixedLengthStreamingMode(length);
            } else {
                connection.setChunkedStreamingMode(0);
            }
        } else if (body != null) {
            connection.setFixedLengthStreamingMode(body.length);
        }
        OutputStream out = connection.getOutputStream();
        try {
            if (entity != null) {
                entity.writeTo(out);
            } else if (body != null) {
                out.write(body);
            }
        } finally {
            out.close();
        }
    }
}
