package com.selbero.azimov.services;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pritelor.core.http.EbHeaders;
import com.pritelor.core.http.SSLPinningRegistry;
import com.pritelor.core.http.UriCompat;
import com.pritelor.core.http.okhttp.EbOkHttp;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import okio.BufferedSource;
import okio.Okio;

/**
 * Base class for a http request. Network requests must be done on a different
 * thread (can't be done on the UI thread)
 * <p/>
 * Using the param map, we may post data.
 * <p/>
 * To set the timeout for the connection, use setHttpTimeoutMilli.
 */
@Deprecated
public abstract class HttpRequest implements Runnable {
   private static final String TAG = "HttpRequest";

   protected static final String BOUNDARY = "**********";
   protected static final String TWO_HYPHENS = "--";
   protected static final String LINE_END = "\r\n";
   public static final int ERROR_CODE_INVALID = -1;

   public static final int ERROR_TIME_OUT = 0, ERROR_MALFORMED_URL = 1, ERROR_IO_EXCEPTION = 2, ERROR_UNKNOWN = 3,
         ERROR_RESPONSE_CODE = 4, ERROR_SSL = 5;

   /*
    * Number of milliseconds before timing out
    */
   private final static int MIN_TIME_OUT_TIME = 20000; // milliseconds

   // request header field for the accepted content types
   public static final String ACCEPT = "Accept";
   // request header field for the accept encoding
   public static final String ACCEPT_ENCODING = "Accept-Encoding";
   // field for the header field content encoding
   public static final String CONTENT_ENCODING = "Content-Encoding";
   // request header field for the modified date
   public static final String LAST_MODIFIED = "Last-Modified";
   // request header field for the content-length
   public static final String CONTENT_LEN = "Content-Length";
   // request header field for the content-type
   public static final String CONTENT_TYPE = "Content-Type";

   /**
    * The pid this request was created with
    */
   protected String mPid = "";

   /**
    * OkHttp client configuration used to open the connection.
    */
   protected OkHttpClient.Builder clientBuilder = new EbOkHttp.Builder()
         .certificatePinner(new CertificatePinner.Builder()).cache(Controller.getContext()).builder();

   /**
    * Headers used for more advanced Eventbase requests.
    */
   @NonNull
   protected final EbHeaders mEbHeaders;

   @NonNull
   protected final AppInfoProvider mAppInfoProvider;
   @NonNull
   private final SSLPinningRegistry mSSLPinningRegistry;

   /**
    * The amount of time before we time out the request
    */
   private int mHttpTimeoutMilli = MIN_TIME_OUT_TIME;

   /**
    * The amount of time we wait when we are reading from this http
    * connection
    */
   private int mHttpReadTimeoutMilli = MIN_TIME_OUT_TIME;

   /**
    * If we are receiving a redirect, we should use this request instead
    * of the default.
    */
   protected String mUriRedirect;

   /**
    * The time that the request started at
    */
   private Date since;

   /**
    * In milliseconds, the time that it took for this request to run
    */
   private Long mTimeElapsed;

   /**
    * HTTP response code if available, or null on invalid
    */
   private Integer mErrorCode;

   /**
    * String representation of the error message, if available.
    */
   private String mErrorMessage;

   /**
    * Holds the error response if a string and available.
    */
   private String mErrorResponse;

   /**
    * If there is an error
    */
   private HttpError mError;

   /**
    * type holds one of the ERROR_* constants; errorCode holds the HTTP status, or
    * ERROR_CODE_INVALID when no response was received. The constructor stores its first argument
    * in type.
    */
   public static class HttpError {
      public int type;
      public int errorCode;

      public HttpError(int errorCode, int responseCode) {
         this.type = errorCode;
         this.errorCode = responseCode;
      }

      @Override
      public boolean equals(Object o) {
         if (this == o)
            return true;
         if (o == null || getClass() != o.getClass())
            return false;

         HttpError httpError = (HttpError) o;

         return type == httpError.type && errorCode == httpError.errorCode;
      }

      @Override
      public int hashCode() {
         // Built from the same two fields as equals, so equal errors hash alike.
         return 31 * type + errorCode;
      }
   }

   @Nullable
   public HttpError getError() {
      return mError;
   }

   /**
    * CTOR
    */
   public HttpRequest() {
      // Without an application context the pid is empty rather than read from the model.
      this(Controller.getContext() == null ? "" : Model.getPid(),
            Product.getInstance().getAppComponent(AppInfoProvider.class),
            Product.getInstance().getAppComponent(SSLPinningRegistry.class));
   }

   /**
    * CTOR
    */
   public HttpRequest(@NonNull final String pid,
         @NonNull final AppInfoProvider appInfoProvider,
         @NonNull final SSLPinningRegistry sslPinningRegistry) {
      mPid = pid;
      mEbHeaders = new EbHeaders(appInfoProvider);
      mAppInfoProvider = appInfoProvider;
      mSSLPinningRegistry = sslPinningRegistry;
   }

   /**
    * @return a unique identifier for this request.
    */
   public String uid() {
      // Defaults to the request URI, so two requests for the same URI share an identifier.
      return uri();
   }

   /**
    * This function is called when the request finishes
    */
   protected abstract void onFinish(boolean success);

   /**
    * If this request fails, this function is called.
    */
   protected void onInvalidErrorCode(HttpURLConnection connection) {
      // does nothing
   }

   /**
    * Hook for subclasses; not called by this class.
    */
   protected void onPost(HttpURLConnection connection) throws IOException {
   }

   /**
    * @return the uri that will be used
    */
   public abstract String uri();

   /**
    * @return true if this request is currently running
    */
   @CheckResult
   public final boolean running() {
      // Running means started, not yet timed and with no error message; a status message from the
      // server also clears this.
      return since != null && mTimeElapsed == null && getErrorMessage() == null;
   }

   /**
    * @return a string rep of the time in milliseconds
    */
   @NonNull
   public final String time() {
      return mTimeElapsed == null ? "" : mTimeElapsed.toString();
   }

   /**
    * @return the response code
    */
   @CheckResult
   public final int getResponseCode() {
      // 0 means no status code has been recorded yet.
      return mErrorCode == null ? 0 : mErrorCode;
   }

   /**
    * Save a response code
    */
   protected final void setResponseCode(int errorCode) {
      this.mErrorCode = errorCode;
   }

   /**
    * @return the error message if there is one available. Will return null
    * otherwise.
    */
   @Nullable
   public final String getErrorMessage() {
      return mErrorMessage;
   }

   /**
    * Set the error message
    */
   protected final void setErrorMessage(@Nullable final String errorMessage) {
      this.mErrorMessage = errorMessage;
   }

   /**
    * @return the error response if one has been saved.
    */
   @CheckResult
   @NonNull
   public final String errorResponse() {
      // Never null; an empty string means no error body was saved.
      return mErrorResponse == null ? "" : mErrorResponse;
   }

   /**
    * Save the error response so it can be access later.
    */
   protected final void saveErrorResponse(@Nullable HttpURLConnection connection) {

      // Reads the whole error stream as UTF-8; with no connection, no error stream or a failed
      // read, the previous value is kept.
      if (connection != null) {
         InputStream is = connection.getErrorStream();

         if (is != null) {
            // we don't close the stream manually, use okio try-with-resources
            // to safely close the buffered stream
            try (BufferedSource buffer = Okio.buffer(Okio.source(is))) {
               mErrorResponse = buffer.readUtf8();
            } catch (IOException e) {
               // could not decode response, just skip this and continue.
               Log.w(TAG, "HttpRequest", e);
            }
         }
      }
   }

   /**
    * @return true if the response code is valid, false otherwise
    */
   @CheckResult
   protected boolean isResponseCodeValid() {
      final int code = getResponseCode();
      // 2xx and 302 count as valid, e.g. 204 passes while 301 and 304 do not.
      return (code < 300 && code >= 200) || code == 302;
   }

   /**
    * @return true if failed, false if success
    */
   @CallSuper
   public boolean failed() {
      return !isResponseCodeValid();
   }

   @Override
   public final void run() {
      // The start time is set first so running() reports true while the request is in progress;
      // onFinish then always gets the result on this same thread.
      since = new Date();
      this.onFinish(runRequest());
   }

   /**
    * Set the connect timeout in milliseconds (never below 20 seconds)
    */
   public HttpRequest setHttpTimeoutMilli(int timeOutMilli) {
      // Clamped to at least 20000 ms, e.g. 5000 becomes 20000 while 30000 is kept.
      this.mHttpTimeoutMilli = (timeOutMilli < MIN_TIME_OUT_TIME) ? MIN_TIME_OUT_TIME : timeOutMilli;
      return this;
   }

   /**
    * Set the read timeout in milliseconds (never below 20 seconds)
    */
   public HttpRequest setHttpReadTimeoutMilli(int timeOutMilli) {
      this.mHttpReadTimeoutMilli = (timeOutMilli < MIN_TIME_OUT_TIME) ? MIN_TIME_OUT_TIME : timeOutMilli;
      return this;
   }

   /**
    * @return the HTTP method used when writing. Defaults to POST
    */
   @CheckResult
   public String writeMethod() {
      return HttpMethod.POST.name();
   }

   /**
    * Upload a multipart bitmap
    */
   @NonNull
   protected byte[] getBitmapMultipartBytes(@NonNull final String fieldName, @NonNull final Bitmap bitmap)
         throws IOException {
      // The filename is the field name plus ".jpg", matching the JPEG compression at quality 100
      // below.
      String header = "Content-Disposition: form-data; " + "name=\"" + fieldName + "\"; " + "filename=\"" + fieldName
            + ".jpg\"";

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // separating boundary
      bos.write(LINE_END.getBytes());
      // headers for image
      bos.write(header.getBytes());
      // blank line before image
      bos.write(LINE_END.getBytes());
      bos.write(LINE_END.getBytes());
      // write bytes
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
      // image end line
      bos.write(LINE_END.getBytes());
      // final boundary
      bos.write(TWO_HYPHENS.getBytes());
      bos.write(BOUNDARY.getBytes());

      return bos.toByteArray();
   }

   @Nullable
   protected byte[] getStringMultipartBytes(@NonNull final String fieldName, @NonNull final String value)
         throws UnsupportedEncodingException {
      String header =
            "Content-Disposition: form-data; name=\"" + fieldName + "\";";
      // For field "a" and value "b" this gives CRLF, the header, CRLF CRLF, "b", CRLF, then "--"
      // and BOUNDARY, ready for the next part or the closing "--".
      String chunkFormat = "\r\n%s\r\n\r\n%s\r\n--%s";
      return String.format(chunkFormat, header, value, BOUNDARY).getBytes(StandardCharsets.UTF_8);
   }

   /**
    * This method is called before the connection is opened. It can be used to post
    * data.
    *
    * @return a String to be written as the body, a
    * {@link java.util.Map} of field names to Bitmap or String values that will be
    * uploaded as a multi-part request, or a File to be streamed as the body.
    * An empty String finishes the request successfully without sending it.
    */
   @CallSuper
   @Nullable
   protected Object onWrite() throws IOException {
      return null;
   }

   /**
    * @return This function should return a bitmap if one is returned or
    * <code>null</code>
    */
   @CallSuper
   @Nullable
   protected Bitmap image() {
      return null;
   }

   /**
    * @return the saved error response if there is one, otherwise the body of the response
    * as a string. Null if the connection has no input stream.
    */
   @CallSuper
   @Nullable
   protected String readString(@NonNull final HttpURLConnection connection) throws IOException {

      String body = errorResponse();
      if (TextUtils.isEmpty(body)) {
         InputStream is = connection.getInputStream();
         if (is != null) {
            // we don't close the stream manually, use okio try-with-resources
            // to safely close the buffered stream
            boolean gZipped = TextUtils.equals(connection.getHeaderField(CONTENT_ENCODING), "gzip");
            InputStream stream = gZipped ? new GZIPInputStream(is) : is;
            try (BufferedSource buffer = Okio.buffer(Okio.source(stream))) {
               body = buffer.readUtf8();
            }
         } else {
            body = null;
         }
      }

      return body;
   }

   /**
    * This function is called after the connection has been created but
    * before it connects. Can be used to set headers
    * and/or modify the connection. The connection
    * is already in the ready state (not doing input/output)
    */
   @CallSuper
   protected boolean onSendHeaders(@NonNull final HttpURLConnection connection) throws IOException {
      setEventbaseHeaders(connection);
      connection.setRequestProperty(ACCEPT, "*/*");

      return false;
   }

   /**
    * Eventbase HTTP headers get sent for Eventbase requests.
    *
    * @param connection will have the headers set on it if available.
    */
   public final void setEventbaseHeaders(@NonNull final HttpURLConnection connection) {
      final String host = connection.getURL().getHost();
      // Substring match on the host, so any host containing either text, e.g. "api.pritelor.com",
      // gets the headers.
      if (Util.hasValue(host) &&
            (host.contains("pritelor.com") || host.contains("evba.ca"))) {
         for (Map.Entry<String, String> entry : new EbHeaders(mAppInfoProvider).get().entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
         }
      }
   }

   /**
    * Will be called just before the {@link #onSendHeaders(HttpURLConnection)} call.
    */
   @CallSuper
   protected void onConfigureConnection(@NonNull final HttpURLConnection connection) {
      // Runs before onSendHeaders; overrides must call super or the timeouts set through the
      // setters are not applied.
      connection.setInstanceFollowRedirects(true);
      connection.setConnectTimeout(mHttpTimeoutMilli);
      connection.setReadTimeout(mHttpReadTimeoutMilli);
   }

   /**
    * Basic auth set the authentication on the connection.
    *
    * @deprecated use OkHttp Interceptors instead.
    */
   @Deprecated
   @CallSuper
   protected void set_basic_auth(@NonNull HttpURLConnection connection, @NonNull String username,
         @NonNull String password) throws IOException {
      String userpassword = username + ":" + password;
      // NO_WRAP keeps the encoded value on one line, since a line break would split the header.
      String encodedAuthorization = Base64.encodeToString(userpassword.getBytes(), Base64.NO_WRAP); // request property
      connection.setRequestProperty("Authorization", "Basic " + encodedAuthorization);
   }

   /**
    * Performs the request and reports whether it succeeded.
    */
   protected boolean runRequest() {
      // Placeholder so the log lines in the catch blocks have something to print if the failure
      // comes before the address is resolved.
      String uri = "<unknown>";
      OkHttpURLConnectionCompat connection = null;

      try {
         // set the request URI if we are redirected
         final String redirectUri = mUriRedirect == null ? uri() : mUriRedirect;

         if (TextUtils.isEmpty(redirectUri)) {
            Log.e(TAG, "Request is missing a URL");
            return false;
         }

         // escape any spaces if it is available in the URI
         Uri parsedUri = Uri.parse(redirectUri.replaceAll(" ", "%20").replaceAll("\n", ""));

         String parsedHost = parsedUri.getHost();
         String parsedScheme = parsedUri.getScheme();

         if (Util.hasValue(parsedHost) && "http".equals(parsedScheme) &&
               mSSLPinningRegistry.findMatchingPin(parsedHost) != null) {
            parsedUri = parsedUri.buildUpon().scheme("https").build();
         }
         uri = UriCompat.toSafeString(parsedUri);

         // time the request
         final long time = System.currentTimeMillis();

         // write the data and open the connection.
         // get the content of this connection
         @Nullable
         final Object body = this.onWrite();
         // An empty String from onWrite counts as success without opening a connection;
         // mTimeElapsed stays null in that case.
         if (body != null && body.equals("")) {
            return true;
         }

         // Replaces the process-wide default cookie handler on every run with one that accepts all
         // cookies.
         CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
         connection = new OkHttpURLConnectionCompat(new URL(parsedUri.toString()), clientBuilder);

         onConfigureConnection(connection);
         onSendHeaders(connection);

         // overload DELETE since we set connection requestMethod when writing below if there is data
         if (HttpMethod.DELETE.name().equals(this.writeMethod())) {
            connection.setRequestMethod(HttpMethod.DELETE.name());
         }

         if (body != null) {
            connection.setRequestMethod(this.writeMethod());
            connection.setDoOutput(true);
            byte[] writeData = null;

            if (body instanceof String) {
               // adds the string to the body of the message
               writeData = ((String) body).getBytes();
            } else if (body instanceof Map<?, ?>) {
               // using multi-part
               connection.setRequestProperty(CONTENT_TYPE, "multipart/form-data; charset=UTF-8; boundary=" + BOUNDARY);
               // Multipart data is written straight to the output stream, so writeData stays null
               // and nothing is written again below.
               DataOutputStream request = new DataOutputStream(connection.getOutputStream());
               @SuppressWarnings("unchecked")
               final Map<String, ?> fields = (Map<String, ?>) body;
               // Body layout: "--" BOUNDARY, then each part ends with another "--" BOUNDARY, and
               // the closing "--" CRLF turns the last one into the end marker.
               request.writeBytes(TWO_HYPHENS);
               request.writeBytes(BOUNDARY);

               // Each key is looked up by its toString form; values that are neither Bitmap nor
               // String are skipped without error.
               for (Object key : fields.keySet()) {
                  final String fieldName = key.toString();
                  final Object value = fields.get(fieldName);

                  if (value instanceof Bitmap) {
                     request.write(getBitmapMultipartBytes(fieldName, (Bitmap) value));
                  } else if (value instanceof String) {
                     request.write(getStringMultipartBytes(fieldName, (String) value));
                  }
               }

               request.writeBytes(TWO_HYPHENS);
               request.writeBytes(LINE_END);
               request.flush();
               request.close();
            } else if (body instanceof File) {
               // stream the file (!)
               try (InputStream is = SentryFileInputStream.Factory.create(new FileInputStream((File) body), (File) body)) {
                  // 500 * 1024 = 512000 bytes per chunk; the loop stops when read returns 0 or -1.
                  byte[] buf = new byte[500 * 1024];
                  int read;

                  while ((read = is.read(buf, 0, buf.length)) > 0) {
                     connection.getOutputStream().write(buf, 0, read);
                     connection.getOutputStream().flush();
                  }
               }
            }

            if (writeData != null) {
               connection.getOutputStream().write(writeData);
            }
         }
         // connect here
         connection.connect();
         // get the response code
         int responseCode = connection.getResponseCode();
         // save the response code
         setResponseCode(responseCode);
         // save the error message if any
         String errorMessage = connection.getResponseMessage();
         if (!errorMessage.isEmpty()) {
            setErrorMessage(errorMessage);
         } else {
            setErrorMessage(connection.getResponseErrorMessage());
         }
         // Clear any saved error body before handling this response, because readString returns a
         // saved error response in preference to the real body; after a redirect the earlier
         // attempt's text would otherwise be read.
         mErrorResponse = null;
         // A response-code error is recorded even for successful codes, so getError is non-null
         // after any response; callers tell success apart with failed().
         mError = new HttpError(ERROR_RESPONSE_CODE, responseCode);
         // continue if we need to read or parse anything.

         if (onResponseCode(responseCode, connection)) {
            mTimeElapsed = System.currentTimeMillis() - time;
            return true;
         }

         // handle the redirects !
         if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP && mUriRedirect == null) {
            // get redirect url from "location" header field
            String newUrl = connection.getHeaderField("Location");
            if (Util.hasValue(newUrl)) {
               // disconnect
               mUriRedirect = newUrl;
               connection.disconnect();
               // re-call the function!
               return runRequest();
            }
         }

         // save the error response, if any
         saveErrorResponse(connection);
         boolean didFinish = false;

         // handle the response code and determine whether there was an error or not.
         if (isResponseCodeValid()) {
            // according to response code, we handle our data here
            // make a call back according to our subclass
            if (onReceiveHeaders(connection)) {
               onRead(connection);
               didFinish = true;
            }
         } else {
            // finish the connection
            // according to different server error code, different error type
            // may occur.
            onInvalidErrorCode(connection);
            Log.w(TAG, "Accessing " + uri + ": HTTP Error " + getResponseCode() + " - " + getErrorMessage() + " - " +
                  (mErrorResponse != null
                        ? mErrorResponse : ""));
         }

         mTimeElapsed = System.currentTimeMillis() - time;
         return didFinish;
      } catch (SocketTimeoutException e) {
         mError = new HttpError(ERROR_TIME_OUT, ERROR_CODE_INVALID);

         Log.w(TAG, "msg: timed out runRequest(" + uri + ") threw: " + e);
         setErrorMessage("Connection timed out");
      } catch (MalformedURLException e) {
         mError = new HttpError(ERROR_MALFORMED_URL, ERROR_CODE_INVALID);
         Log.w(TAG, "msg: malformed URL: " + uri, e);
         setErrorMessage("Connection timed out");

         return false;
      } catch (SSLException e) {
         mError = new HttpError(ERROR_SSL, ERROR_CODE_INVALID);
         Log.w(TAG, "Error runRequest(" + uri + ") threw: " + e);
         setErrorMessage(e.getMessage());
      } catch (IOException e) {
         mError = new HttpError(ERROR_IO_EXCEPTION, ERROR_CODE_INVALID);
         Log.w(TAG, "msg: error runRequest(" + uri + ") threw: " + e);

         // The status line may already have arrived before the failure; keeping its code lets
         // onRead below inspect it.
         if (connection != null) {
            try {
               setResponseCode(connection.getResponseCode());
            } catch (IOException errorSet) {
               Log.w(TAG, "runRequest", e);
            }
         }

         if (connection != null && connection.getErrorStream() != null) {
            saveErrorResponse(connection);
         } else {
            mErrorResponse = e.getMessage();
         }

         // onRead still runs on failure when there is a status code or some error text, so
         // subclasses can parse error bodies.
         if (getResponseCode() != 0 || !TextUtils.isEmpty(errorResponse())) {
            try {
               onRead(connection);
            } catch (IOException ioe) {
               Log.w(TAG, "runRequest", ioe);
            }
         }
      } catch (Throwable e) {
         mError = new HttpError(ERROR_UNKNOWN, ERROR_CODE_INVALID);

         // exception thrown
         Log.w(TAG, "msg: runRequest(" + uri + ") threw: " + e);

         setErrorMessage(e.getMessage());

         // Only when no connection was ever built and the throwable had no message does the
         // generic text apply.
         if (connection == null && getErrorMessage() == null) {
            setErrorMessage("Connection timed out");
         }
      } finally {
         // Runs on every exit, including the early returns and after a recursive redirect call.
         if (connection != null) {
            connection.disconnect();
         }
      }

      return false;
   }

   /**
    * Called with the response code before the body is handled.
    * To use the data, see {@link HttpRequest#readString(HttpURLConnection)}
    *
    * @return true to treat the request as handled and finish successfully without further processing
    */
   @CallSuper
   protected boolean onResponseCode(int statusCode, @NonNull final HttpURLConnection connection) throws IOException {
      return false;
   }

   /**
    * The connection should be ready to be read from at this point
    */
   @CallSuper
   protected void onRead(@NonNull final HttpURLConnection connection) throws IOException {

   }

   /**
    * Once the headers have been received from the server, we are able to check this header
    */
   @CallSuper
   protected boolean onReceiveHeaders(@NonNull final HttpURLConnection connection) throws IOException {

      return true;
   }

   /**
    * Possible http methods
    */
   public enum HttpMethod {
      PUT, GET, POST, DELETE, HEAD, TRACE, CONNECT, OPTIONS
   }
}
