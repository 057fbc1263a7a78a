/*
 * Sends an HTTP HEAD request and returns the resource's ETag header, so FileDownloader.runRequest
 * can tell whether a partial file still matches the server copy. The OkHttp client is built with
 * certificate pinning, the application cache and app info, and only the ETag is read from the
 * response.
 */
package com.selbero.azimov.services;

import com.pritelor.core.http.okhttp.EbOkHttp;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeadRequest {
    public static final String TAG = "HttpHeadRequest";

    /**
     * this method will send a HEAD request to retrieve the server ETag of the resource.
     *
     * @param requestUrl to send HEAD request
     */
    public static HeadParams getHttpHead(String requestUrl) {
        HeadParams params = new HeadParams();
        try {
            AppInfoProvider provider = Product.getInstance().getAppComponent(AppInfoProvider.class);
            OkHttpClient client = new EbOkHttp.Builder()
                    .certificatePinner()
                    .cache(Controller.getContext())
                    .appInfo(provider, true)
                    .builder()
                    .build();
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .head()
                    .addHeader("Accept", "*/*")
                    .build();
            // An IOException here is logged and leaves eTag null.
            Response response = client.newCall(request).execute();
            // header returns null when the response has no ETag, so callers cannot tell this from
            // a failed request.
            params.eTag = response.header("ETag");
        } catch (IOException e) {
            Log.e(TAG, "Http Error", e);
        }
        return params;
    }

    public static class HeadParams {
        public String eTag = null;
    }

}
