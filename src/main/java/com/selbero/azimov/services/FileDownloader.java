/*
 * Downloads a URL into a destination file and can resume a partial download with an HTTP Range
 * request. runRequest reads the headers saved from the last full response in a sibling ".header"
 * file; when they carry an ETag and a Content-Length larger than the partial file, a HEAD request
 * compares ETags, and a match sets mRange while a mismatch deletes the partial file. onSendHeaders
 * then sends either that Range or conditional validation headers, plus optional Authorization.
 * onRead streams the body, decompressing gzip, appending only for a 206 response and reporting
 * progress; a full response first rewrites the header file.
 */
package com.selbero.azimov.services;

import android.text.TextUtils;

import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.interfaces.OnProgressListener;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.Util;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

/**
 * Implementation that downloads a file into the supplied destination
 */
@Deprecated
public class FileDownloader extends HttpRequest {
    private static final String TAG = "FileDownloader";

    private final File mDestination;
    private final String mUri;
    /**
     * Null unless runRequest decided to resume; for a 400-byte partial file it becomes
     * "bytes=400-", and onSendHeaders then sends Range instead of validation headers.
     */
    private String mRange;
    /**
     * Appended to the destination's absolute path, so "/x/doc.pdf" keeps its saved response
     * headers in "/x/doc.pdf.header" as a serialized HashMap.
     */
    private static final String HEADER_FILE_SUFFIX = ".header";
    /**
     * Receives onProgressChange from onRead's copy loop; may be null, in which case no progress is
     * reported.
     */
    private final OnProgressListener mFirstFileDownloadingListener;
    private OnFinishListener mOnFinishListener;
    /**
     * When non-empty, onReceiveHeaders rejects any response whose lowercased Content-Type does not
     * contain this text.
     */
    private String mContentType;
    private boolean mAuthRequired;
    /**
     * Takes precedence over the stored "Sync_token" when authorization is required.
     */
    private String mAuthToken;
    /**
     * Set to true by every constructor here, so validation headers are sent whenever no Range is
     * set.
     */
    private final boolean mSendValidationHeader;

    public FileDownloader(File destination, String uri, OnProgressListener progressListener) {
        mDestination = destination;
        mUri = uri;
        mFirstFileDownloadingListener = progressListener;
        // default no auth
        mAuthRequired = false;
        mSendValidationHeader = true;
    }

    public FileDownloader(File destination, String uri, OnProgressListener progressListener, OnFinishListener onFinishListener) {
        this(destination, uri, progressListener);
        mOnFinishListener = onFinishListener;
    }

    public FileDownloader(File destination, String uri, OnProgressListener progressListener, boolean authRequired, String contentType) {
        this(destination, uri, progressListener);
        mAuthRequired = authRequired;
        mContentType = contentType;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    @Override
    public String uri() {
        return mUri;
    }

    /**
     * Checks the saved .header file of the destination (or of its .gzip variant) before running the request.
     * If the saved headers carry an ETag and a Content-Length larger than the partial file, the remote ETag
     * is fetched with a HEAD request: when it matches, a Range header is prepared to resume the download,
     * otherwise the partial file is deleted and the request is not run.
     *
     * @return false if the partial file was discarded, otherwise the result of the request
     */
    @Override
    protected boolean runRequest() {
        Map<String, List<String>> headers = loadHeadersFromFile();
        if (headers != null) {
            String fileETag = getHeaderFieldString(headers, "ETag");
            // Parsed with a null default, so a missing or non-numeric saved Content-Length
            // disables resuming and a normal request is made.
            Integer contentLength = MathUtil.parseInteger(getHeaderFieldString(headers, "Content-Length"), null);
            // resume download only if we have saved headers with content length and etag
            if (!TextUtils.isEmpty(fileETag) && contentLength != null && contentLength > 0) {
                File file = mDestination;
                // When the saved headers say gzip, the size check uses the file at the destination
                // path plus ".gzip".
                if (isContentEncodingGZip(headers)) {
                    file = new File(mDestination.getAbsolutePath() + ".gzip");
                }
                // if file doesn't exist we should do normal request
                if (file.exists()) {
                    long length = file.length();
                    // file is not complete, we should try matching ETAG before sending Range header
                    if (contentLength > length) {
                        // A failed HEAD request leaves eTag null, so equalsIgnoreCase is false and
                        // the partial file is deleted.
                        String remoteETag = HttpHeadRequest.getHttpHead(uri()).eTag;
                        // matched file resume it
                        if (fileETag.equalsIgnoreCase(remoteETag)) {
                            mRange = "bytes=" + length + "-";
                            // not matched, delete it
                        } else {
                            file.delete();
                            // Returns without running the request; the ".header" file is kept, but
                            // with the partial file gone the next run makes a normal request.
                            return false;
                        }
                    }
                }
            }
        }
        return super.runRequest();
    }

    private boolean isContentEncodingGZip(Map<String, List<String>> headers) {
        String fieldString = getHeaderFieldString(headers, "Content-Encoding");
        return fieldString != null ? fieldString.equalsIgnoreCase("gzip") : false;
    }


    /**
     * Returns only the first value of the field, or null for a null map, an absent key or an empty
     * list; the lookup is an exact HashMap key match, so the case must match the stored key.
     */
    private String getHeaderFieldString(Map<String, List<String>> headers, String fieldName) {
        if (headers != null) {
            List<String> values = headers.get(fieldName);
            if (values != null && values.size() > 0) {
                return values.get(0);
            }
        }
        return null;
    }

    @Override
    protected boolean onSendHeaders(HttpURLConnection connection)
            throws IOException {
        // Compressed responses are unwrapped by onRead with a GzipSource.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // Range and the conditional headers are never sent together: a resumed request skips
        // If-Modified-Since and If-None-Match.
        if (mRange == null) {
            if (mSendValidationHeader) {
                sendValidationHeaders(connection);
            }
        } else {
            connection.setRequestProperty("Range", mRange);
        }
        if (mAuthRequired) {
            // Falls back to the stored "Sync_token" (empty by default); the value is sent as the
            // whole Authorization header with no scheme prefix added.
            String token = TextUtils.isEmpty(mAuthToken) ? (String) Sync.get("Sync_token", "") : mAuthToken;
            connection.setRequestProperty("Authorization", token);
        }
        return super.onSendHeaders(connection);
    }

    protected void sendValidationHeaders(HttpURLConnection connection) {
        Map<String, List<String>> headers = loadHeadersFromFile();
        // send validation headers
        if (mDestination.exists()) {
            // Sent only when the destination exists; the saved Last-Modified is used if a header
            // file was loaded, otherwise the file's modification time is formatted.
            connection.setRequestProperty(
                    "If-Modified-Since",
                    headers != null ? getHeaderFieldString(headers, "Last-Modified") :
                            new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US).format(new Date(mDestination.lastModified())) + " GMT");
        }

        // getHeaderFieldString accepts null headers, so with no header file no If-None-Match is
        // sent.
        String etag = getHeaderFieldString(headers, "ETag");
        if (etag != null) {
            connection.setRequestProperty("If-None-Match", etag);
        }
    }

    @Override
    public void onRead(HttpURLConnection connection) throws IOException {
        String errorResponse = errorResponse();
        // The body is read only for a valid response code with no error body; otherwise nothing is
        // written.
        if (isResponseCodeValid() && TextUtils.isEmpty(errorResponse)) {
            BufferedSource source = null;
            BufferedSink sink = null;
            try {
                // A 206 status means the server honoured the Range header, so new bytes must be
                // appended rather than replace the file.
                final boolean isResumed = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (isResumed) {
                    String newETag = connection.getHeaderField("ETag");
                    // A resumed response without an ETag, or with one differing from the saved
                    // ETag, returns before writing, leaving the partial file untouched.
                    if (newETag == null) {
                        return;
                    }
                    Map<String, List<String>> headers = loadHeadersFromFile();
                    String oldETag = headers != null ? getHeaderFieldString(headers, "ETag") : null;
                    if (oldETag == null || !oldETag.equalsIgnoreCase(newETag)) {
                        return;
                    }
                }
                // save the headers to the .header file
                if (!isResumed) {
                    // Only full responses rewrite the header file, so the saved Content-Length
                    // stays the full size that runRequest compares against the partial length.
                    saveHeadersToFile(connection.getHeaderFields());
                }
                // Returns -1 when unknown; for a 206 response it is the length of the remaining
                // part only, yet progress is reported against it.
                int contentLength = connection.getContentLength();
                long currentSize = mDestination.length();
                Source s = Okio.source(connection.getInputStream());
                if ("gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding"))) {
                    s = new GzipSource(s);
                }
                if (!mDestination.exists()) {
                    mDestination.createNewFile();
                }
                source = Okio.buffer(s);
                // The append flag is true only for a 206 response; a full response truncates the
                // existing file.
                sink = Okio.buffer(Okio.sink(mDestination, isResumed));
                long read;
                // Reads up to 8192 bytes per pass into the sink's buffer; emitCompleteSegments
                // writes full segments, and close writes the rest. Example: 400 existing bytes
                // plus 8192 read reports 8592.
                while ((read = source.read(sink.getBuffer(), 8192)) > 0) {
                    sink.emitCompleteSegments();
                    currentSize = currentSize + read;
                    if (mFirstFileDownloadingListener != null) {
                        mFirstFileDownloadingListener.onProgressChange(currentSize, contentLength);
                    }
                }
            } finally {
                // Both streams are closed even when reading fails; close errors are ignored, and
                // closing the sink writes any still-buffered bytes.
                if (source != null) {
                    try {
                        source.close();
                    } catch (IOException ignored) {
                    }
                }
                if (sink != null) {
                    try {
                        sink.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * save these headers to file
     */
    @SuppressWarnings("unchecked")
    private void saveHeadersToFile(Map<String, List<String>> headers) {
        // Copied into a HashMap because loadHeadersFromFile accepts only a deserialized HashMap.
        HashMap<String, List<String>> copyOfHeaders = new HashMap<>(headers);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = SentryFileOutputStream.Factory.create(new FileOutputStream(mDestination.getAbsolutePath() + HEADER_FILE_SUFFIX), mDestination.getAbsolutePath() + HEADER_FILE_SUFFIX);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "saveHeadersToFile: " + e.getMessage());
        }
        // If the header file cannot be opened, the failure is logged and nothing is saved.
        if (fileOutputStream != null) {
            ObjectOutputStream objectOutputStream = null;
            try {
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(copyOfHeaders);
            } catch (IOException e) {
                Log.d(TAG, "saveHeadersToFile: " + e.getMessage());
            } finally {
                try {
                    if (objectOutputStream != null) {
                        objectOutputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "saveHeadersToFile: " + e.getMessage());
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.d(TAG, "saveHeadersToFile: " + e.getMessage());
                }
            }
        }
    }


    /**
     * this method tries to load the headers from the .header file of the destination
     *
     * @return headers, or null if none were loaded
     */
    @SuppressWarnings("unchecked")
    private Map<String, List<String>> loadHeadersFromFile() {
        // Any read error, or content that is not a HashMap, leaves this map empty.
        HashMap<String, List<String>> headers = new HashMap<>();
        String headerFileName = mDestination.getAbsolutePath() + HEADER_FILE_SUFFIX;
        // if we already have a file with headers we should use it
        File headerFile = new File(headerFileName);
        if (headerFile.exists()) {
            try (FileInputStream fileInputStream = SentryFileInputStream.Factory.create(new FileInputStream(headerFileName), headerFileName);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                Object headersObject = objectInputStream.readObject();
                if (headersObject instanceof HashMap) {
                    headers = (HashMap<String, List<String>>) headersObject;
                }
            } catch (IOException | ClassNotFoundException e) {
                Log.d(TAG, "loadHeadersFromFile: " + e.getMessage());
            }
        }
        // Callers get a new HashMap copy, or null when Util.hasValue rejects the map.
        if (Util.hasValue(headers)) {
            return new HashMap<>(headers);
        } else {
            return null;
        }
    }


    @Override
    protected void onFinish(boolean cancelled) {
        if (mOnFinishListener != null)
            mOnFinishListener.onFinish(cancelled);
    }

    @Override
    protected boolean onReceiveHeaders(HttpURLConnection connection) throws IOException {
        if (!TextUtils.isEmpty(mContentType)) {
            // Example: mContentType "pdf" accepts "application/pdf"; a missing Content-Type is
            // rejected and the request fails with "incompatible file content".
            if (connection.getHeaderField("Content-Type") == null || !connection.getHeaderField("Content-Type").toLowerCase().contains(mContentType)) {
                setErrorMessage("incompatible file content");
                return false;
            }
        }
        return true;
    }

    public File getDestination() {
        return mDestination;
    }

    public void setAuthToken(String mAuthToken) {
        this.mAuthToken = mAuthToken;
    }
}
