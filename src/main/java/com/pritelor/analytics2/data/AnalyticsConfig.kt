package com.pritelor.analytics2.data

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.interfaces.Preference

/**
 * Analytics configuration, kept in the global preferences
 */
open class AnalyticsConfig(
    protected val context: Context,
    protected val preferences: Preference
) {

    companion object {
        private const val KEY_ENABLED = "analytics_enabled"
        private const val KEY_ANONYMOUS = "analytics_anonymous"
    }

    /**
     * Whether the user lets the app track analytics
     */
    open fun isEnabled(): Boolean =
        preferences.get(KEY_ENABLED, context.resources.getBoolean(R.bool.analytics_is_enabled_setting_default))

    open fun setEnabled(enabled: Boolean) = preferences.put(KEY_ENABLED, enabled)

    /**
     * Whether the analytics leave out who the user is
     */
    open fun isAnonymous(): Boolean =
        preferences.get(KEY_ANONYMOUS, context.resources.getBoolean(R.bool.analytics_is_anonymous_setting_default))

    open fun setAnonymous(anonymous: Boolean) = preferences.put(KEY_ANONYMOUS, anonymous)
}
