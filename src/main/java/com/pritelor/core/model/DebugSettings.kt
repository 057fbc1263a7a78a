package com.pritelor.core.model

import android.content.pm.ApplicationInfo
import com.selbero.azimov.Controller
import com.selbero.azimov.model.PrefsGlobal

/**
 * Developer settings, switched on the debug screen and kept in the global preferences.
 */
object DebugSettings {
    private const val PREFIX = "com.pritelor.core.model.DebugSettings."

    @JvmStatic
    fun getInstance(): DebugSettings = this

    /** Debug mode, switched on by the user */
    val debugMode: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "debugMode", false)

    /** Certificate pinning is off for the HTTP clients */
    val debugDisableSslPinning: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "debugDisableSslPinning", false)

    /** Feedback questions marked hidden are shown */
    val showHiddenFeedback: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "showHiddenFeedback", false)

    /** Analytics are sent at once instead of in batches */
    val analyticsInstantSync: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "analyticsInstantSync", false)

    /**
     * @return true in debug mode or when the app is a debuggable build
     */
    fun getDebugModeOrBuild(): Boolean =
        debugMode || Controller.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
