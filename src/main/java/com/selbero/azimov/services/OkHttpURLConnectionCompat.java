package com.selbero.azimov.services;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * An {@link HttpURLConnection} that sends its request with OkHttp, so that the legacy
 * {@link HttpRequest}s use the app's OkHttp configuration (pinning, cache, dispatcher).
 */
class OkHttpURLConnectionCompat extends HttpURLConnection {

    private final OkHttpClient.Builder mClientBuilder;
    private final Buffer mRequestBody = new Buffer();
    private Response mResponse;

    OkHttpURLConnectionCompat(URL url, OkHttpClient.Builder clientBuilder) {
        super(url);
        mClientBuilder = clientBuilder;
    }

    @Override
    public OutputStream getOutputStream() {
        return mRequestBody.outputStream();
    }

    @Override
    public void connect() throws IOException {
        if (mResponse != null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
            for (String value : header.getValue()) {
                request.addHeader(header.getKey(), value);
            }
        }
        String contentType = getRequestProperty("Content-Type");
        RequestBody body = getDoOutput() || method.equals("POST") || method.equals("PUT")
                ? RequestBody.create(mRequestBody.readByteString(), contentType == null ? null : MediaType.parse(contentType))
                : null;
        request.method(method, body);

        mResponse = mClientBuilder
                .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(getInstanceFollowRedirects())
                .build()
                .newCall(request.build())
                .execute();
        connected = true;
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return mResponse.code();
    }

    @Override
    public String getResponseMessage() throws IOException {
        connect();
        return mResponse.message();
    }

    /**
     * @return the status of an unsuccessful response without a reason phrase (e.g. HTTP/2), an
     * empty string for a successful one
     */
    public String getResponseErrorMessage() {
        return mResponse.isSuccessful() ? "" : "HTTP " + mResponse.code();
    }

    @Override
    public String getHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        return mResponse.body().byteStream();
    }

    @Override
    public InputStream getErrorStream() {
        return mResponse != null && mResponse.code() >= HTTP_BAD_REQUEST ? mResponse.body().byteStream() : null;
    }

    @Override
    public void disconnect() {
        if (mResponse != null) {
            mResponse.close();
        }
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
