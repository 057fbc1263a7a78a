package com.selbero.azimov.util;

import android.view.View;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Theme;

/**
 * Top bar helpers.
 */
public final class TopBarUtil {

    private TopBarUtil() {
    }

    /**
     * Applies the theme background of a top bar.
     *
     * @param topBar the top bar
     */
    public static void styleTopBar(View topBar) {
        topBar.setBackgroundColor(Theme.getColor(topBar.getContext(), R.color.topbar_bgColor));
    }
}
