package com.pritelor.library.feature.surveys

import android.content.Context
import com.selbero.azimov.Settings

/**
 * Default implementation of [SurveyConfig].
 */
open class DefaultSurveyConfig(private val context: Context) : SurveyConfig {

    /**
     * Base URL for surveys, falling back to the bundled resource when not configured.
     */
    override fun surveysBaseUrl(): String =
        Settings.getString("CONFIG_surveys_base_url") ?: context.getString(R.string.surveys_base_url)

    /**
     * Indicates whether surveys sync should be enabled.
     */
    override fun surveysSyncEnabled(): Boolean = Settings.getBoolean("CONFIG_surveys_sync_enabled", true)
}
