/*
 * Reads share-feature switches and the fallback link base url from Settings, so the share take
 * over can choose between the preview dialog and a direct export. The class and its methods are
 * open, so a subclass can replace any of these values.
 */
package com.pritelor.share.action.domain

import android.net.Uri

import com.pritelor.share.R
import com.selbero.azimov.Settings

open class ShareConfig {

    /**
     * Returns false when the setting is absent, so the preview stays off unless it is enabled.
     */
    open fun showPreview(): Boolean =
            Settings.getBoolean(Constants.CONFIG_SHARE_PREVIEW_ENABLED, false)

    /**
     * Returns true when the setting is absent, so sharing the rendered image with text is the
     * default.
     */
    open fun shareImageWithText(): Boolean =
            Settings.getBoolean(Constants.CONFIG_SESSION_SHARE_IMAGE_WITH_TEXT, true)

    /**
     * Builds the fallback link from the configured base url, adding the event code,
     * url scheme and session id as query parameters.
     */
    open fun shareFallbackLink(eventCode: String, scheme: String, serial: String): String =
        Uri.parse(
            Settings.getString(
                Constants.CONFIG_SESSION_SHARE_FALLBACK_BASE_URL, R.string.CONFIG_session_share_fallback_base_url)
        )
            .buildUpon()
            .appendQueryParameter("event", eventCode)
            .appendQueryParameter("url_scheme", scheme)
            .appendQueryParameter("session_id", serial)
            .build()
            .toString()

    private object Constants {
        const val CONFIG_SHARE_PREVIEW_ENABLED: String = "CONFIG_share_preview_enabled"
        const val CONFIG_SESSION_SHARE_IMAGE_WITH_TEXT: String = "CONFIG_session_share_image_with_text"
        const val CONFIG_SESSION_SHARE_FALLBACK_BASE_URL: String = "CONFIG_session_share_fallback_base_url"
    }
}
