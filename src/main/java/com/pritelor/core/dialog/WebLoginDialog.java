package com.pritelor.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import com.selbero.azimov.R;
import com.selbero.azimov.view.AzimovWebView;

/**
 * Hosts a WebView that loads one URL and lets the listener intercept redirects, read the loaded
 * page's HTML, or learn of cancellation.
 */
public class WebLoginDialog extends Dialog {

    public static final String TAG = "eb.WebLoginDialog";


    /**
     * Listener callback for state changes
     */
    public interface Listener {

        /**
         * The dialog was cancelled
         */
        void onCancelled();

        /**
         * This is called after the page has completely loaded
         *
         * @param url - the URL of the page
         * @return - true if this returns true then the webpage will return html source and you will be able to fetch it
         */
        boolean wantsHtml(WebView webView, String url);

        /**
         * This is called after a page load if the wantsHtml has returned true
         * Return true if you want to handle the HTML and dismiss the dialog
         */
        boolean handleHtml(String html);

        /**
         * This is called if a redirect to the previous authorization URL is trying to happen
         * Return true to perform some logic on the redirect url and abort the actual redirect
         *
         * @return - true if we want to handle the redirect logic and abort (and potentially dismiss the dialog) else false will cause the redirect to continue
         */
        boolean handleRedirect(WebView view, String redirect);

        void onFailed(WebView view, int errorCode, String description, String url);
    }

    private ProgressBar mProgressbar;

    private WebView mWebView;

    private TextView mTvUrl;

    private final Listener mListener;

    private final String mUrl;

    private boolean mDismissed;

    private boolean mIsAttached;


    /**
     * Constructor which takes a url which loads the URL
     */
    public WebLoginDialog(Activity activity, String url, Listener listener) {
        super(activity, R.style.Theme_AzimovTheme_Light_NoTitleBar);
        setOwnerActivity(activity);
        mUrl = url;
        mListener = listener;

        setOnCancelListener(dialog -> {
            if (mListener != null) {
                mListener.onCancelled();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsAttached = true;

        setContentView(R.layout.web_login_dialog);
        mTvUrl = findViewById(R.id.tv_url);
        mProgressbar = findViewById(R.id.pb_loading);
        // The cast requires the layout's wv_web_view to be an AzimovWebView.
        mWebView = (AzimovWebView) findViewById(R.id.wv_web_view);

        mWebView.setWebViewClient(new AuthWebViewClient());
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The name "HtmlGetter" must match the object called by the script injected in
        // onPageFinished.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlGetter");
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // enable safe browsing if supported
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            // browsing has to wait until safe browsing is enabled
            WebViewCompat.startSafeBrowsing(getContext().getApplicationContext(), success -> mWebView.loadUrl(mUrl));

        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        mIsAttached = false;
        super.onDetachedFromWindow();
        // Detaching without a prior dismiss(), for example when the owner activity goes away, is
        // reported to the listener as a cancellation.
        if (!mDismissed && mListener != null) {
            mListener.onCancelled();
        }
    }

    @Override
    public void dismiss() {
        // This guard makes dismiss() idempotent, because the redirect checks and the HTML handler
        // can each request dismissal for the same page.
        if (!mDismissed) {
            mDismissed = true;
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        mWebView.stopLoading();

        // Cancellation is reported before dismiss(), since dismiss() sets mDismissed and the check
        // would then suppress it.
        if (!mDismissed && mListener != null) {
            mListener.onCancelled();
        }

        dismiss();
    }


    private class AuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The listener is asked again in onPageStarted for the same URL, so handleRedirect
            // must tolerate repeated calls. That second check also covers loads that never pass
            // through here, such as the initial loadUrl.
            if (mListener != null && mListener.handleRedirect(view, url)) {
                // if we have an arranged redirect then end here
                dismiss();
                return true;

            } else {
                // else continue
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // if we have an arranged redirect then end here
            if (mListener != null && mListener.handleRedirect(view, url)) {
                view.stopLoading();
                dismiss();
                return;
            }

            // show progress if we haven't already dismissed
            if (!mDismissed) {
                mProgressbar.setVisibility(View.VISIBLE);
                // A URL without a host yields null, which shows as empty text.
                mTvUrl.setText(Uri.parse(url).getHost());
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // hide the progress
            if (!mDismissed) {
                mProgressbar.setVisibility(View.GONE);
                mTvUrl.setText(view.getTitle());
            }

            // inject some JS if the listener wants
            if (mListener != null && mListener.wantsHtml(view, url)) {
                // innerHTML omits the html element itself, so the script wraps it back in html
                // tags before passing it to getHTML.
                mWebView.loadUrl("javascript:window.HtmlGetter.getHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        }


    }

    private class MyJavaScriptInterface {

        @JavascriptInterface
        public void getHTML(String html) {
            // A null page is ignored. The dialog closes only when handleHtml returns true.
            if (html != null && mListener != null && mListener.handleHtml(html)) {
                dismiss();
            }
        }

    }

}
