package com.selbero.azimov.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.OnProgressListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.Doc;
import com.selbero.azimov.model.FileCacher;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class responsible for fetching the files metadata and generate the FileCaches.
 */
public class GetDocumentsRequest {
    /**
     * The tag used for logging/debugging
     */
    protected static final String TAG = "GetDocumentsRequest";

    /**
     * Runs the documents request.
     *
     * @param a                       Android activity.
     * @param eventId                 The event id.
     * @param docsJson                The documents json response.
     * @param doc                     The document metadata.
     * @param callback                The resource listener.
     * @param fileDownloadingCallback The progress callback.
     */
    public void run(final Activity a, final String eventId, final String docsJson, final Doc doc,
                    final FileCache.Listener callback, OnProgressListener fileDownloadingCallback) {
        // Authentication is handled only when the endpoint flag and needsAuth are both true.
        // Otherwise the document loads directly.
        if (EbApiEndpoint.live_authenticate.isEnabled() && needsAuth()) {
            String token = (String) Sync.get("Sync_token", "");
            if (!TextUtils.isEmpty(token)) {
                if (NetworkUtil.isInternetConnected()) {
                    // first we should check if the token is expired or not
                    long tokenExpiration = (Long) Sync.get("Sync_token_expires", 0L);
                    if (System.currentTimeMillis() > tokenExpiration) {
                        // The callback may arrive after the activity has closed. In that case
                        // nothing is loaded or reported. Otherwise the result is handled on the UI
                        // thread.
                        SyncRefreshTokenRequest.run((success, error) -> {
                            if (a == null || a.isFinishing()) {
                                return;
                            }
                            Util.runOnUiThread(() -> {
                                if (success) {
                                    loadDoc(a, eventId, docsJson, doc, callback, fileDownloadingCallback);
                                } else {
                                    // Only a 401 with mandatory authorization navigates to login.
                                    // Every refresh failure reports resourceLoaded(null, null, "",
                                    // false).
                                    if (error == HttpURLConnection.HTTP_UNAUTHORIZED && CONFIG.authorizeMandatory()) {
                                        BusProvider.post(new Nav("/login"));
                                    }
                                    callback.resourceLoaded(null, null, "", false);
                                }
                            });
                        });
                    } else {
                        loadDoc(a, eventId, docsJson, doc, callback, fileDownloadingCallback);
                    }
                } else {
                    loadDoc(a, eventId, docsJson, doc, callback, fileDownloadingCallback);
                }
            } else {
                // Without a token, login is offered only when authorization is mandatory and the
                // device is online. The callback always receives a failure.
                if (CONFIG.authorizeMandatory() && NetworkUtil.internetConnectedOrAlert()) {
                    BusProvider.post(new Nav("/login"));
                }
                callback.resourceLoaded(null, null, "", false);
            }
        } else {
            loadDoc(a, eventId, docsJson, doc, callback, fileDownloadingCallback);
        }
    }

    /**
     * Returns true if the docs request requires authorization and false otherwise.
     *
     * @return Returns true if the docs request requires authorization and false otherwise.
     */
    protected Boolean needsAuth() {
        return CONFIG.authenticationMandatoryForDocuments();
    }

    /**
     * Handles a situation where the resource fails to be loaded.
     *
     * @param a     Parent activity.
     * @param error Raw error.
     */
    public void onResourceLoadError(Activity a, String error) {
        onResourceLoadErrorReflect(a, error);
    }

    /**
     * Handles a situation where the resource fails to be loaded.
     *
     * @param a     Parent activity.
     * @param error Raw error.
     */
    public void onResourceLoadErrorReflect(Activity a, String error) {
        if (NetworkUtil.internetConnectedOrAlert()) {
            new AlertDialog.Builder(a).setTitle(R.string.eventdetail_doc_permission_required_title)
                    .setMessage(R.string.eventdetail_doc_permission_required)
                    .setPositiveButton(R.string.ok, null).create().show();

        }
    }

    /**
     * Returns the URL from which to download the resource.
     *
     * @param eventId  The event id.
     * @param docsJson The documents json response.
     * @param doc      The document metadata.
     * @return Returns the URL from which to download the resource.
     */
    protected String getUrl(String eventId, String docsJson, Doc doc) {
        // Hook for subclasses. The base version ignores eventId and docsJson.
        return doc.getUrl();
    }

    /**
     * Handles a request to load a document.
     *
     * @param a                       The Android context.
     * @param eventId                 The event id.
     * @param docsJson                The documents json response.
     * @param doc                     The document metadata.
     * @param callback                The resource listener.
     * @param fileDownloadingCallback The progress callback.
     */
    protected void loadDoc(Context a, String eventId, String docsJson, Doc doc, FileCache.Listener callback,
                           OnProgressListener fileDownloadingCallback) {
        FileCacher.loadPdf(a,
                getUrl(eventId, docsJson, doc),
                needsAuth(), doc.getName(), callback, fileDownloadingCallback,getToken());
    }

    /**
     * Returns whether or not the file cache exists.
     *
     * @param a        The Android context.
     * @param eventId  The event id.
     * @param docsJson The documents json response.
     * @param doc      The document metadata.
     * @return Returns whether or not the file cache exists.
     */
    public boolean exists(Context a, String eventId, String docsJson, Doc doc) {
        String url = getUrl(eventId, docsJson, doc);
        // Built with the same URL and auth flag that loadDoc passes to loadPdf.
        FileCacher cacher = new FileCacher(a, url, needsAuth(), "pdf", doc.getName());
        return cacher.exists();
    }

    /**
     * Returns a doc instance or null if it fails to parse the doc json.
     *
     * @param doc The json document metadata to parse.
     * @return Returns a doc instance or null if it fails to parse the doc json.
     */
    public Doc getDoc(String doc) {
        Doc ret = null;
        if (!TextUtils.isEmpty(doc)) {
            try {
                JSONObject json = new JSONObject(doc);
                // Lower-case keys are tried first, with capitalised keys as fallback. optString
                // returns "" for a missing key. url has no fallback.
                String name = json.optString("name");
                if (TextUtils.isEmpty(name)) {
                    name = json.optString("FileName");
                }
                String id = json.optString("id");
                if (TextUtils.isEmpty(id)) {
                    id = json.optString("Id");
                }
                String size = json.optString("size");
                if (TextUtils.isEmpty(size)) {
                    size = json.optString("Size");
                }
                ret = new Doc(name, id, formatSize(size));
                ret.setUrl(json.optString("url"));
            } catch (JSONException e) {
                Log.e(TAG, "getDoc", e);
            }
        }
        return ret;
    }

    /**
     * Human friendly formatting of the size.
     *
     * @param size The size in bytes.
     * @return Returns a human friendly formatting of the size.
     */
    private String formatSize(String size) {
        // optString turns a JSON null into the text "null", so that value is treated as no size.
        if (TextUtils.isEmpty(size) || size.equals("null")) {
            return "";
        }
        Long byteCount = MathUtil.parseLong(size, null);
        if (byteCount == null) {
            return "";
        }
        String ret = "";
        // Integer division truncates: 1536 gives "1 KB", 1048575 gives "1023 KB", and 5767168
        // gives "5 MB".
        if (byteCount < 1024) {
            ret = byteCount + " B";
        } else if (byteCount < (1024 * 1024)) {
            ret = ((byteCount / 1024)) + " KB";
        } else {
            ret = ((byteCount / 1024) / 1024) + " MB";
        }
        return ret;
    }

    /**
     * The base version supplies an empty token. Subclasses can return a real one.
     */
    protected String getToken() {
        return "";
    }
}
