package com.pritelor.analytics2.data

import android.content.Context
import com.selbero.azimov.interfaces.Preference

/**
 * Analytics configuration, kept in the global preferences
 */
open class AnalyticsConfig(
    protected val context: Context,
    protected val preferences: Preference
)
