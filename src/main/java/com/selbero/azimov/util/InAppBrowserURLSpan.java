package com.selbero.azimov.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * A link that opens in the app's web view instead of the browser: in a dialog when embedded, otherwise on the
 * web screen.
 */
public class InAppBrowserURLSpan extends URLSpan {

    private final boolean mEmbed;
    private final Context mContext;

    public InAppBrowserURLSpan(String url, boolean embed, Context context) {
        super(url);
        mEmbed = embed;
        mContext = context;
    }

    @Override
    public void onClick(View widget) {
        Util.OpenWebSite openWebSite = Util.OpenWebSite.with((FragmentActivity) mContext, getURL());
        if (mEmbed) {
            openWebSite.openAsDialog();
        }
        openWebSite.open();
    }
}
