package com.selbero.azimov.util;

import android.net.Uri;
import android.os.Bundle;

import com.selbero.azimov.pojo.Nav;

/**
 * Passes a {@link Nav} to a fragment through its arguments
 */
public final class NavUtil {
    private static final String ARG_NAV = "nav";

    private NavUtil() {
    }

    public static void insertNavToBundle(Nav nav, Bundle args) {
        args.putString(ARG_NAV, nav.urlString(true));
    }

    public static Nav getNavFromArgs(Bundle args) {
        String uri = args == null ? null : args.getString(ARG_NAV);
        return uri == null ? null : new Nav(Uri.parse(uri));
    }
}
