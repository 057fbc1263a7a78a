package com.selbero.azimov.util;

import android.view.View;

import com.selbero.azimov.view.BottomBarView;

/**
 * Bottom bar helpers.
 */
public final class BottomBarUtil {

    private BottomBarUtil() {
    }

    /**
     * @param root the view holding the bottom bar
     * @param id   the id of the bottom bar
     * @return the bottom bar, or null if the root has none
     */
    public static BottomBarView getBottomBar(View root, int id) {
        return root.findViewById(id);
    }
}
