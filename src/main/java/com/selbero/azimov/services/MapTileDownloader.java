package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads and installs the tile packages of the map overlays. A package is a zip of the
 * overlay's tiles, laid out as z/x/y.png; it is unzipped into a folder per overlay url, which is the
 * local tile source of the overlay.
 */
public final class MapTileDownloader {

    /**
     * Follows the downloads and installs of the tile packages.
     */
    public interface MapOverlayDownloadListener {
        void onDownloadProgress(String overlayUrl, int downloadProgress);

        void onUnzipProgress(String overlayUrl, int unzipProgress);

        /**
         * Called when a download or install starts or ends.
         *
         * @param downloads the number of downloads in progress
         * @param unzips    the number of installs in progress
         */
        void onUpdate(int downloads, int unzips);
    }

    /**
     * Receives the tile package of an overlay once it is installed.
     */
    public interface OnTilePackageListener {
        /**
         * @param success            true if the overlay's tiles are installed
         * @param tileSourceLocal    the folder of the installed tiles, or null
         * @param tileSourceWebIsBad true if the package could not be downloaded
         */
        void onTilePackage(boolean success, String tileSourceLocal, boolean tileSourceWebIsBad);
    }

    private static final String TAG = "MapTileDownloader";
    private static final MapTileDownloader INSTANCE = new MapTileDownloader();
    private static final Set<String> DOWNLOADS = ConcurrentHashMap.newKeySet();
    private static final Set<String> UNZIPS = ConcurrentHashMap.newKeySet();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final List<MapOverlayDownloadListener> mListeners = new CopyOnWriteArrayList<>();

    private MapTileDownloader() {
    }

    public static MapTileDownloader getInstance() {
        return INSTANCE;
    }

    public void addListener(MapOverlayDownloadListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MapOverlayDownloadListener listener) {
        mListeners.remove(listener);
    }

    /**
     * @return true while the overlay's tile package is being downloaded
     */
    public static boolean isOverlayBeingDownloaded(String overlayUrl) {
        return overlayUrl != null && DOWNLOADS.contains(overlayUrl);
    }

    /**
     * Gives the installed tiles of an overlay, downloading and installing its package first if needed.
     *
     * @param context    the context
     * @param overlayUrl the url of the tile package
     * @param listener   receives the tiles, or null
     */
    public static void downloadTilePackage(Context context, String overlayUrl, OnTilePackageListener listener) {
        if (TextUtils.isEmpty(overlayUrl)) {
            return;
        }
        File tilesDir = getTilesDir(context, overlayUrl);
        if (tilesDir.isDirectory()) {
            if (listener != null) {
                listener.onTilePackage(true, tilesDir.getPath(), false);
            }
            return;
        }
        if (!DOWNLOADS.add(overlayUrl)) {
            return;
        }
        INSTANCE.notifyUpdate();
        ThreadManager.network().run(() -> {
            File zip = new File(context.getCacheDir(), tilesDir.getName() + ".zip");
            boolean webIsBad = true;
            try (Response response = CLIENT.newCall(new Request.Builder().url(overlayUrl).build()).execute();
                 OutputStream out = new FileOutputStream(zip)) {
                if (response.isSuccessful()) {
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            INSTANCE.notifyDownloadProgress(overlayUrl, (int) (read * 100 / total));
                        }
                    }
                    webIsBad = false;
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "downloadTilePackage " + overlayUrl, e);
            }
            DOWNLOADS.remove(overlayUrl);
            INSTANCE.notifyUpdate();
            if (!webIsBad) {
                try (InputStream in = new FileInputStream(zip)) {
                    unzipOverlay(context, in, (int) zip.length(), null, overlayUrl);
                } catch (IOException e) {
                    Log.w(TAG, "downloadTilePackage " + overlayUrl, e);
                }
            }
            zip.delete();
            if (listener != null) {
                boolean success = tilesDir.isDirectory();
                listener.onTilePackage(success, success ? tilesDir.getPath() : null, webIsBad);
            }
        });
    }

    /**
     * Installs the tile package of an overlay from a zip stream.
     *
     * @param context    the context
     * @param zipStream  the zip stream
     * @param totalSize  the size of the zip, to report the progress, or 0
     * @param listener   receives the tiles, or null
     * @param overlayUrl the url of the overlay
     */
    public static void unzipOverlay(Context context, InputStream zipStream, int totalSize,
                                    OnTilePackageListener listener, String overlayUrl) {
        File tilesDir = getTilesDir(context, overlayUrl);
        File tmpDir = new File(tilesDir.getPath() + ".tmp");
        UNZIPS.add(overlayUrl);
        INSTANCE.notifyUpdate();
        final long[] read = {0};
        try (ZipInputStream zip = new ZipInputStream(new FilterInputStream(zipStream) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                read[0] += Math.max(n, 0);
                return n;
            }
        })) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(tmpDir, entry.getName());
                String tmpPath = tmpDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(tmpPath) && !filePath.startsWith(tmpPath + File.separator)) {
                    throw new IOException("Zip entry outside the overlay folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (totalSize > 0) {
                    INSTANCE.notifyUnzipProgress(overlayUrl, (int) (read[0] * 100 / totalSize));
                }
            }
            tmpDir.renameTo(tilesDir);
        } catch (IOException e) {
            Log.w(TAG, "unzipOverlay " + overlayUrl, e);
        }
        UNZIPS.remove(overlayUrl);
        INSTANCE.notifyUpdate();
        if (listener != null) {
            boolean success = tilesDir.isDirectory();
            listener.onTilePackage(success, success ? tilesDir.getPath() : null, false);
        }
    }

    private static File getTilesDir(Context context, String overlayUrl) {
        return new File(context.getFilesDir(), "overlays/" + MathUtil.sha256(overlayUrl));
    }

    private void notifyDownloadProgress(String overlayUrl, int progress) {
        for (MapOverlayDownloadListener listener : mListeners) {
            listener.onDownloadProgress(overlayUrl, progress);
        }
    }

    private void notifyUnzipProgress(String overlayUrl, int progress) {
        for (MapOverlayDownloadListener listener : mListeners) {
            listener.onUnzipProgress(overlayUrl, progress);
        }
    }

    private void notifyUpdate() {
        for (MapOverlayDownloadListener listener : mListeners) {
            listener.onUpdate(DOWNLOADS.size(), UNZIPS.size());
        }
    }
}
