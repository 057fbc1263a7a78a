package com.selbero.azimov.services;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pritelor.config.CONFIG;
import com.pritelor.core.http.okhttp.EbOkHttp;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An asynchronous JSON API request, built fluently: a POST of form values by default, or of JSON
 * ({@link #withRequestAsJSON()}, {@link #withJSONObject(JSONObject)}), or a GET with the values in
 * the query ({@link #asGet()}). The listeners are called on the network thread.
 */
public class ApiRequest {

    private static final String TAG = "ApiRequest";

    private static OkHttpClient HTTP_CLIENT;

    /**
     * Receives the reply as a JSON object (null if the reply is not one)
     */
    public interface JsonObjectRequestListener {
        void onJsonObjectReady(boolean success, ApiRequest request, JSONObject response);
    }

    /**
     * Receives the reply as a JSON array (null if the reply is not one)
     */
    public interface JsonArrayRequestListener {
        void onJsonArrayReady(boolean success, ApiRequest request, JSONArray response);
    }

    protected final Context context;
    protected final AppInfoProvider appInfoProvider;
    private final String url;
    protected String method = "POST";
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private boolean requestAsJson;
    private String jsonBody;
    private String versionPrefKey;
    private String lastSuccessfulTimestampPrefKey;
    private JsonObjectRequestListener jsonObjectListener;
    private JsonArrayRequestListener jsonArrayListener;

    protected ApiRequest(Context context, String url, AppInfoProvider appInfoProvider) {
        this.context = context;
        this.url = url;
        this.appInfoProvider = appInfoProvider;
    }

    /**
     * @return a new request to the url
     */
    public static ApiRequest with(Context context, String url) {
        return new ApiRequest(context, url, Product.getInstance().getAppComponent(AppInfoProvider.class));
    }

    public ApiRequest asGet() {
        method = "GET";
        return this;
    }

    /**
     * Adds the event code as the "pid" value
     */
    public ApiRequest withPid() {
        values.put("pid", appInfoProvider.getAppInfo().getEventCode());
        return this;
    }

    public String method() {
        return method;
    }

    /**
     * Adds values, sent in the query of a GET and in the body otherwise
     */
    public ApiRequest withValues(Map<String, ?> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Sends the header with the request
     */
    public ApiRequest withHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Sends the values as a JSON object instead of a form
     */
    public ApiRequest withRequestAsJSON() {
        requestAsJson = true;
        return this;
    }

    /**
     * Sends the JSON object as the body
     */
    public ApiRequest withJSONObject(JSONObject json) {
        jsonBody = json.toString();
        return this;
    }

    /**
     * Sends the JSON array as the body
     */
    public ApiRequest withJSONArray(JSONArray json) {
        jsonBody = json.toString();
        return this;
    }

    /**
     * Sends the data version stored under the key ("version" query parameter) and stores the
     * version of a successful reply
     */
    public ApiRequest withVersionPrefKey(String key) {
        versionPrefKey = key;
        return this;
    }

    /**
     * Stores the UTC time of a successful reply under the key
     */
    public ApiRequest withLastSuccessfulTimestampPrefKey(String key) {
        lastSuccessfulTimestampPrefKey = key;
        return this;
    }

    public ApiRequest withJsonObjectListener(JsonObjectRequestListener listener) {
        jsonObjectListener = listener;
        return this;
    }

    public ApiRequest withJsonArrayListener(JsonArrayRequestListener listener) {
        jsonArrayListener = listener;
        return this;
    }

    /**
     * @return the uri of the request
     */
    public Uri uri() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (CONFIG.apiAppendLang()) {
            builder.appendQueryParameter("lang", Locale.getDefault().getLanguage());
        }
        String version = versionPrefKey == null ? null : Prefs.getInstance().get(versionPrefKey, null);
        if (version != null) {
            builder.appendQueryParameter("version", version);
        }
        if ("GET".equals(method)) {
            for (Map.Entry<String, Object> value : values.entrySet()) {
                builder.appendQueryParameter(value.getKey(), String.valueOf(value.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * @return the body of the request, null for a GET
     */
    protected RequestBody getRequestBody() {
        if ("GET".equals(method)) {
            return null;
        }
        if (jsonBody != null || requestAsJson) {
            return RequestBody.create(jsonBody != null ? jsonBody : new JSONObject(values).toString(), EbOkHttp.JSON);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            form.add(value.getKey(), String.valueOf(value.getValue()));
        }
        return form.build();
    }

    /**
     * @return the client sending the request
     */
    protected OkHttpClient getClient() {
        if (HTTP_CLIENT == null) {
            HTTP_CLIENT = new EbOkHttp.Builder()
                    .certificatePinner(new CertificatePinner.Builder())
                    .appInfo(appInfoProvider, true)
                    .cache(context)
                    .build();
        }
        return HTTP_CLIENT;
    }

    /**
     * Sends the request
     */
    public void startRequest() {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(uri().toString()).method(method, getRequestBody());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            Log.w(TAG, "startRequest", e);
            onReply(false, null);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.w(TAG, "Request " + call.request().url() + " failed", e);
                onReply(false, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (Response reply = response) {
                    onReply(reply.isSuccessful(), reply.body().string());
                } catch (IOException e) {
                    Log.w(TAG, "Request " + call.request().url() + " failed", e);
                    onReply(false, null);
                }
            }
        });
    }

    private void onReply(boolean success, String body) {
        Object json = null;
        try {
            json = body == null || body.isEmpty() ? null : new JSONTokener(body).nextValue();
        } catch (JSONException e) {
            Log.d(TAG, "Reply is not JSON: " + body);
        }

        if (success) {
            if (versionPrefKey != null && json instanceof JSONObject && ((JSONObject) json).has("version")) {
                Prefs.getInstance().put(versionPrefKey, ((JSONObject) json).optString("version"));
            }
            if (lastSuccessfulTimestampPrefKey != null) {
                Prefs.getInstance().put(lastSuccessfulTimestampPrefKey, DateUtil.getDatetimeAsUtcIsoString(new Date()));
            }
        }
        if (jsonObjectListener != null) {
            jsonObjectListener.onJsonObjectReady(success, this, json instanceof JSONObject ? (JSONObject) json : null);
        }
        if (jsonArrayListener != null) {
            jsonArrayListener.onJsonArrayReady(success, this, json instanceof JSONArray ? (JSONArray) json : null);
        }
    }
}
