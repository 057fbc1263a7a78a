package com.selbero.azimov.services;

import com.selbero.azimov.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the session of a login reply received with OkHttp, as {@link SyncLoginRequest} does for
 * its own replies.
 */
public class SaveProfileCompat {

    private static final String TAG = "SaveProfileCompat";

    /**
     * @param pid      the event of the session
     * @param response the successful login reply
     */
    public void saveProfile(String pid, Response response) {
        try {
            JSONObject json = new JSONObject(response.body().string());
            new SyncLoginRequest(new SyncLoginRequest.OnSyncLoginRequest() {
                @Override
                public void onFullyFinished(boolean success, int errorCode, String errorMsg) {
                }

                @Override
                public void onNetworkError() {
                }
            }).saveProfile(json, pid, new HeadersConnection(response));
        } catch (IOException | JSONException e) {
            Log.d(TAG, "saveProfile", e);
        }
    }

    /**
     * Gives the reply's headers to the saving code, which reads them from a connection
     */
    private static class HeadersConnection extends HttpURLConnection {

        private final Response mResponse;

        HeadersConnection(Response response) {
            super(response.request().url().url());
            mResponse = response;
        }

        @Override
        public String getHeaderField(String name) {
            return mResponse.header(name);
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
