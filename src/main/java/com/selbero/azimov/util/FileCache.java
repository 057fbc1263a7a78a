package com.selbero.azimov.util;

import android.graphics.Bitmap;

import com.selbero.azimov.Controller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Cache of downloaded files (theme images and the like), kept in the app's cache folder. A URL's file
 * is named after the MD5 of the URL, with the extension ".dat"; the files an app packages in its
 * "cache" assets are named the same way.
 */
public class FileCache {
    private static final String TAG = "FileCache";

    /**
     * Told when a file resource is available.
     */
    public interface Listener {
        /**
         * @param url   the url of the resource
         * @param file  the local file, null if it could not be loaded
         * @param mime  the mime type
         * @param added true if the resource has been added to the cache
         */
        void resourceLoaded(String url, File file, String mime, boolean added);
    }

    /**
     * Told when a bitmap resource is available.
     */
    public interface ListenerBitmap {
        void resourceLoaded(String url, Bitmap bitmap, boolean added);
    }

    private static FileCache sInstance;

    private final File mFolder;
    private final OkHttpClient mClient = new OkHttpClient();
    /** The files found in the cache since the caches were last emptied, by url */
    private final Map<String, File> mFiles = new HashMap<>();

    private FileCache() {
        mFolder = new File(Controller.getContext().getCacheDir(), "file_cache");
        mFolder.mkdirs();
    }

    public static synchronized FileCache getInstance() {
        if (sInstance == null) {
            sInstance = new FileCache();
        }
        return sInstance;
    }

    /**
     * @return the cached file of the url, or null if it is not in the cache
     */
    public synchronized File getFileCached(String url) {
        File file = mFiles.get(url);
        if (file == null) {
            file = new File(mFolder, fileName(url));
            if (!file.exists()) {
                return null;
            }
            mFiles.put(url, file);
        }
        return file;
    }

    /**
     * @return true if the file of the url is in the cache
     */
    public boolean fileExists(String url) {
        return getFileCached(url) != null;
    }

    /**
     * Returns the cached file of the url, downloading it first if needed; call off the main thread.
     *
     * @return the file, or null if it could not be downloaded
     */
    public File getFileSynchronous(String url) {
        File file = getFileCached(url);
        if (file != null) {
            return file;
        }
        File target = new File(mFolder, fileName(url));
        File partial = new File(mFolder, target.getName() + ".part");
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                Log.w(TAG, "getFileSynchronous(" + url + "): HTTP " + response.code());
                return null;
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(partial))) {
                sink.writeAll(response.body().source());
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "getFileSynchronous(" + url + ")", e);
            partial.delete();
            return null;
        }
        return partial.renameTo(target) ? getFileCached(url) : null;
    }

    /**
     * Adds a packaged cache file (named as the cache names its files) to the cache.
     */
    public void addDatFileToCache(String fileName, InputStream input) throws IOException {
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(mFolder, fileName)))) {
            sink.writeAll(Okio.source(input));
        } finally {
            input.close();
        }
    }

    /**
     * Empties the caches kept in memory.
     */
    public synchronized void emptyCaches() {
        mFiles.clear();
    }

    /**
     * @return the name of the url's file: the MD5 of the url, ".dat"
     */
    private static String fileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + ".dat";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
