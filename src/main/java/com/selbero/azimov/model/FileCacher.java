package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.interfaces.OnProgressListener;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Downloads a document (e.g. a PDF) into the app's cache, under its name, once per url.
 */
public class FileCacher {
    private static final String TAG = "FileCacher";
    private static final String MIME_PDF = "application/pdf";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String mUrl;
    private final boolean mNeedsAuth;
    private final File mFile;

    /**
     * @param needsAuth true if the download needs the attendee's token
     * @param extension the file extension, e.g. "pdf"
     * @param name      the document name, used as the file name; may be null
     */
    public FileCacher(Context context, String url, boolean needsAuth, String extension, String name) {
        mUrl = url;
        mNeedsAuth = needsAuth;
        String fileName = TextUtils.isEmpty(name) ? "document" : new File(name).getName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "document";
        }
        if (!fileName.endsWith("." + extension)) {
            fileName += "." + extension;
        }
        File folder = new File(context.getCacheDir(), "documents/" + UUID.nameUUIDFromBytes(url.getBytes()));
        mFile = new File(folder, fileName);
    }

    /**
     * @return true if the document is in the cache
     */
    public boolean exists() {
        return mFile.exists();
    }

    /**
     * Gets a PDF from the cache, downloading it if needed, in the background, with the attendee's token when
     * the download needs authorisation.
     */
    public static void loadPdf(Context context, String url, boolean needsAuth, String name,
                               FileCache.Listener callback, OnProgressListener progressListener) {
        loadPdf(context, url, needsAuth, name, callback, progressListener, null);
    }

    /**
     * Gets a PDF from the cache, downloading it if needed, in the background; the callback gets the file,
     * or null if it could not be downloaded.
     *
     * @param token the token sent when the download needs authorisation; the attendee's token if empty
     */
    public static void loadPdf(Context context, String url, boolean needsAuth, String name,
                               FileCache.Listener callback, OnProgressListener progressListener, String token) {
        FileCacher cacher = new FileCacher(context, url, needsAuth, "pdf", name);
        ThreadManager.disk().run(() -> cacher.load(callback, progressListener, token));
    }

    private void load(FileCache.Listener callback, OnProgressListener progressListener, String token) {
        if (exists()) {
            callback.resourceLoaded(mUrl, mFile, MIME_PDF, false);
            return;
        }
        Request.Builder request = new Request.Builder().url(mUrl);
        if (mNeedsAuth) {
            request.header("Authorization", TextUtils.isEmpty(token) ? (String) Sync.get("Sync_token", "") : token);
        }
        File partial = new File(mFile.getParentFile(), mFile.getName() + ".part");
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            mFile.getParentFile().mkdirs();
            try (BufferedSource source = body.source(); BufferedSink sink = Okio.buffer(Okio.sink(partial))) {
                Buffer buffer = new Buffer();
                long read = 0;
                long count;
                while ((count = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, count);
                    read += count;
                    progressListener.onProgressChange(read, body.contentLength());
                }
            }
            if (!partial.renameTo(mFile)) {
                throw new IOException("can't rename " + partial);
            }
            callback.resourceLoaded(mUrl, mFile, MIME_PDF, true);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "load(" + mUrl + ")", e);
            partial.delete();
            callback.resourceLoaded(mUrl, null, MIME_PDF, false);
        }
    }
}
