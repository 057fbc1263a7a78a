package com.selbero.azimov.util;

import android.content.pm.ApplicationInfo;

import com.selbero.azimov.Controller;

/**
 * What kind of build the app is
 */
public class DebugUtil {

    /**
     * @return true when the app is a debuggable build
     */
    public static boolean isDebugBuild() {
        return (Controller.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
