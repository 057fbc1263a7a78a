package com.selbero.azimov.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Navigation helpers for the screens shown in the content pane
 */
public class DualScreenUtils {

    /**
     * Leaves the current screen: the previous screen of the pane comes back, or the activity goes back.
     *
     * @param activity the activity showing the screen, may be null once the screen is gone
     */
    public static void goToPreviousScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return;
            }
        }
        activity.onBackPressed();
    }
}
