package com.pritelor.library.feature.surveys

import android.content.Context
import com.selbero.azimov.Settings

/**
 * Default implementation of [SurveyScreenConfig].
 */
open class DefaultSurveyScreenConfig(private val context: Context) : SurveyScreenConfig {

    /**
     * Title shown in the logged-out state.
     */
    override fun loginStateTitle(): String = Settings.requireString(
        "SEMANTICS_surveys_empty_view_login_title",
        context.getString(R.string.surveys_empty_view_login_title)
    )

    /**
     * Subtitle shown in the logged-out state.
     */
    override fun loginStateSubtitle(): String = Settings.requireString(
        "SEMANTICS_surveys_empty_view_login_subtitle",
        context.getString(R.string.surveys_empty_view_login_subtitle)
    )

    /**
     * Call-to-action text shown in the logged-out state.
     */
    override fun loginStateCallToAction(): String = Settings.requireString(
        "SEMANTICS_surveys_empty_view_login_call_to_action",
        context.getString(R.string.surveys_empty_view_login_call_to_action)
    )

    /**
     * Title shown when there are no surveys to display.
     */
    override fun emptyStateTitle(): String = Settings.requireString(
        "SEMANTICS_surveys_empty_view_empty_title",
        context.getString(R.string.surveys_empty_view_empty_title)
    )

    /**
     * Subtitle shown when there are no surveys to display.
     */
    override fun emptyStateSubtitle(): String = Settings.requireString(
        "SEMANTICS_surveys_empty_view_empty_subtitle",
        context.getString(R.string.surveys_empty_view_empty_subtitle)
    )

    /**
     * Title shown when an error occurs.
     */
    override fun errorStateTitle(): String = Settings.requireString(
        "SEMANTICS_surveys_empty_view_error_title",
        context.getString(R.string.surveys_empty_view_error_title)
    )

    /**
     * Subtitle shown when an error occurs.
     */
    override fun errorStateSubtitle(): String = Settings.requireString(
        "SEMANTICS_surveys_empty_view_error_subtitle",
        context.getString(R.string.surveys_empty_view_error_subtitle)
    )

    /**
     * Title for the submit button before submitting.
     */
    override fun submitButtonTitle(): String = Settings.requireString(
        "SEMANTICS_surveys_submit_button_title",
        context.getString(R.string.surveys_submit_button_title)
    )

    /**
     * Title for the submit button after a successful submission.
     */
    override fun submitButtonSubmittedTitle(): String = Settings.requireString(
        "SEMANTICS_surveys_submit_button_submitted_title",
        context.getString(R.string.surveys_submit_button_submitted_title)
    )

    /**
     * Title for the details section header.
     */
    override fun detailsSectionTitle(): String = Settings.requireString(
        "SEMANTICS_surveys_details_section_title",
        context.getString(R.string.surveys_details_section_title)
    )

    /**
     * Subtitle for the details section header.
     */
    override fun detailsSectionSubtitle(): String = Settings.requireString(
        "SEMANTICS_surveys_details_section_subtitle",
        context.getString(R.string.surveys_details_section_subtitle)
    )
}
