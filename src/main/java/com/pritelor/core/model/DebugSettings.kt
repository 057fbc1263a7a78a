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
    var debugMode: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "debugMode", false)
        set(value) = PrefsGlobal.getInstance().put(PREFIX + "debugMode", value)

    /** Certificate pinning is off for the HTTP clients */
    var debugDisableSslPinning: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "debugDisableSslPinning", false)
        set(value) = PrefsGlobal.getInstance().put(PREFIX + "debugDisableSslPinning", value)

    /** Feedback questions marked hidden are shown */
    var showHiddenFeedback: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "showHiddenFeedback", false)
        set(value) = PrefsGlobal.getInstance().put(PREFIX + "showHiddenFeedback", value)

    /** Analytics are sent at once instead of in batches */
    var analyticsInstantSync: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "analyticsInstantSync", false)
        set(value) = PrefsGlobal.getInstance().put(PREFIX + "analyticsInstantSync", value)

    /** The events that are not active yet (coming soon) can be picked in the multi-event guide */
    val showComingSoonEvents: Boolean
        get() = PrefsGlobal.getInstance().get(PREFIX + "showComingSoonEvents", false)

    fun setShowComingSoonEvents(show: Boolean) = PrefsGlobal.getInstance().put(PREFIX + "showComingSoonEvents", show)

    /**
     * @return true in debug mode or when the app is a debuggable build
     */
    fun getDebugModeOrBuild(): Boolean =
        debugMode || Controller.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
