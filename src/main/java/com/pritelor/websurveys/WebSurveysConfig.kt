/*
 * Reads the web survey screen's settings on each call, with no caching. The two flags come from
 * Settings with fixed defaults. Each text pairs a settings key with a same-named string resource
 * id through Settings.requireString. Images are looked up by name through Theme and may be null.
 */
package com.pritelor.websurveys

import android.graphics.drawable.Drawable
import com.selbero.azimov.Settings
import com.selbero.azimov.model.Theme

class WebSurveysConfig {
    /**
     * Defaults to true, so the completed tab shows unless a setting turns it off.
     */
    fun showCompletedTab(): Boolean {
        return Settings.getBoolean("CONFIG_websurveys_show_completed_tab", true)
    }

    /**
     * Defaults to false. Its key carries an extra "android" segment that the completed-tab flag
     * does not have, so renaming the keys needs care.
     */
    fun openSurveyExternally(): Boolean {
        return Settings.getBoolean("CONFIG_android_websurveys_open_externally", false)
    }

    /**
     * The two tab titles are separate keys, so each tab can be renamed on its own.
     */
    fun pendingTabTitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_pending_tab_title",
            R.string.SEMANTICS_websurveys_pending_tab_title
        )
    }

    fun completedTabTitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_completed_tab_title",
            R.string.SEMANTICS_websurveys_completed_tab_title
        )
    }

    /**
     * The error title, subtitle, button text and image form the set that the error empty view
     * takes in showError.
     */
    fun errorTitle(): String {
        return Settings.requireString("SEMANTICS_websurveys_error_title", R.string.SEMANTICS_websurveys_error_title)
    }

    fun errorSubtitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_error_subtitle",
            R.string.SEMANTICS_websurveys_error_subtitle
        )
    }

    fun errorButtonTitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_error_button_title",
            R.string.SEMANTICS_websurveys_error_button_title
        )
    }

    /**
     * The result is nullable because the build may return no drawable, so callers must accept a
     * missing image. The same holds for the login and empty-state images.
     */
    fun errorImage(): Drawable? {
        return Theme.DrawableBuilder.with("websurveys_error_image").build()
    }

    /**
     * The login texts and image fill the empty view shown when sign-in is needed.
     */
    fun loginTitle(): String {
        return Settings.requireString("SEMANTICS_websurveys_login_title", R.string.SEMANTICS_websurveys_login_title)
    }

    fun loginSubtitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_login_subtitle",
            R.string.SEMANTICS_websurveys_login_subtitle
        )
    }

    fun loginButtonTitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_login_button_title",
            R.string.SEMANTICS_websurveys_login_button_title
        )
    }

    fun loginImage(): Drawable? {
        return Theme.DrawableBuilder.with("websurveys_login_image").build()
    }

    /**
     * The pending and completed tabs each have their own empty-state title, subtitle and image.
     */
    fun pendingEmptyTitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_pending_empty_title",
            R.string.SEMANTICS_websurveys_pending_empty_title
        )
    }

    fun pendingEmptySubtitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_pending_empty_subtitle",
            R.string.SEMANTICS_websurveys_pending_empty_subtitle
        )
    }

    fun pendingEmptyImage(): Drawable? {
        return Theme.DrawableBuilder.with("websurveys_pending_empty_image").build()
    }

    fun completedEmptyTitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_completed_empty_title",
            R.string.SEMANTICS_websurveys_completed_empty_title
        )
    }

    fun completedEmptySubtitle(): String {
        return Settings.requireString(
            "SEMANTICS_websurveys_completed_empty_subtitle",
            R.string.SEMANTICS_websurveys_completed_empty_subtitle
        )
    }

    fun completedEmptyImage(): Drawable? {
        return Theme.DrawableBuilder.with("websurveys_completed_empty_image").build()
    }
}
