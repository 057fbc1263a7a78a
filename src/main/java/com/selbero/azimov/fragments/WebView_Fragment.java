package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbero.azimov.R;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.NavUtil;

/**
 * Shows a web page or html content, in a screen or as a dialog: the page of the {@link Nav}'s url, or else
 * its html.
 */
public class WebView_Fragment extends AzimovDialog_F {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View progress = view.findViewById(R.id.webview_progress);
        WebView webView = view.findViewById(R.id.wv_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        Nav nav = NavUtil.getNavFromArgs(getArguments());
        if (nav == null) {
            return;
        }
        if (!TextUtils.isEmpty(nav.getTargetUrl())) {
            webView.loadUrl(nav.getTargetUrl());
        } else if (nav.getHtml() != null) {
            webView.loadDataWithBaseURL(null, nav.getHtml(), "text/html", "utf-8", null);
        }
    }
}
