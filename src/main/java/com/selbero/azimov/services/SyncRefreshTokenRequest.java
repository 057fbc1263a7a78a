/*
 * Refreshes the sync session by sending the stored refresh token and current token to the live
 * authenticate endpoint, plus the device push id when a push component is available. A successful
 * reply goes to a throwaway SyncLoginRequest, whose saveProfile stores the returned profile. Each
 * outcome reaches the optional OnSyncFinishListener through onFullyFinished.
 */
package com.selbero.azimov.services;

import android.text.TextUtils;

import com.pritelor.core.model.Product;
import com.pritelor.push.PushAppComponent;
import com.selbero.azimov.interfaces.OnSyncFinishListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncRefreshTokenRequest extends HttpRequest {

    private static final String TAG = "SyncRefreshTokenRequest";
    private final OnSyncFinishListener mOnFinishListener;

    public static void run(OnSyncFinishListener onFinishListener) {
        // Queues a new request on the network thread manager rather than running it on the
        // caller's thread.
        ThreadManager.network().run(new SyncRefreshTokenRequest(onFinishListener));
    }

    public SyncRefreshTokenRequest(OnSyncFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    @Override
    public String uri() {
        return EbApiEndpoint.live_authenticate.getUrl();
    }

    @Override
    protected boolean onSendHeaders(HttpURLConnection connection) throws IOException {

        super.onSendHeaders(connection);

        // Header
        String token = (String) Sync.get("Sync_token", "");

        connection.setRequestProperty("Content-Type", "application/json");
        // The current token is sent in a custom header. When none is stored, an empty string is
        // sent instead of leaving the header out.
        connection.setRequestProperty("Authorization-Token", token);

        return false;
    }

    @Override
    protected Object onWrite() throws IOException {

        // Capacity 2 covers the two tokens; adding the push id entry grows the map.
        Map<String, Object> body = new HashMap<>(2);

        // Tokens
        body.put("refresh", Sync.get("Sync_refresh_token", ""));
        body.put("token", Sync.get("Sync_token", ""));

        PushAppComponent appComp = Product.getInstance().getAppComponent(PushAppComponent.class);
        if (appComp != null) {

            // Device unique ID
            final String pushId = appComp.getService().getDevicePushId();
            if (pushId != null) {
                // The push service supplies the key name, so that service decides which body field
                // carries the push id.
                body.put(appComp.getService().getDevicePushIdKey(), pushId);
            }
        }

        return body;
    }

    @Override
    protected void onRead(HttpURLConnection connection) throws IOException {

        final String error = errorResponse();

        if (TextUtils.isEmpty(error)) {

            String response = readString(connection);

            try {

                final JSONObject json = new JSONObject(response);
                // The listener is empty because only saveProfile is used here; this request
                // reports its own result through onFullyFinished.
                final SyncLoginRequest request = new SyncLoginRequest(new SyncLoginRequest.OnSyncLoginRequest() {
                    @Override
                    public void onNetworkError() {}

                    @Override
                    public void onFullyFinished(boolean success, int statusCode, String email) {}
                });

                request.saveProfile(json, mPid, connection);
                // Success is reported with status 0 rather than the HTTP code, as are both failure
                // paths in this method.
                onFullyFinished(true, 0);

            } catch (JSONException e) {
                Log.d(TAG, "onRead", e);
                onFullyFinished(false, 0);
            }

        } else {

            try {
                JSONObject json = new JSONObject(error);
                // Logs the server's message field when the error body is JSON, and the raw error
                // text otherwise.
                Log.d(TAG, "failed=" + json.getString("message"));
            } catch (JSONException e) {
                Log.d(TAG, "failed=" + error);
            }

            onFullyFinished(false, 0);
        }
    }

    @Override
    protected void onFinish(boolean success) {
        if (!success) {
            // Only failures are forwarded here, with the HTTP response code.
            onFullyFinished(false, getResponseCode());
        }
    }

    protected void onFullyFinished(boolean success, int statusCode) {
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish(success, statusCode);
        }
    }
}
