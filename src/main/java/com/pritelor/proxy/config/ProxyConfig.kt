package com.pritelor.proxy.config

import com.selbero.azimov.Settings
import org.json.JSONArray
import org.json.JSONObject

/**
 * Settings of the Eventbase proxy (eb-proxy). Each proxy feature stays off, and the app on its
 * Eventbase paths, unless its setting turns it on.
 */
open class ProxyConfig {

    /**
     * @return the base URL of the proxy (ending with '/'), null when none is set
     */
    open fun baseUrl(): String? {
        return Settings.getString("CONFIG_proxy_base_url")?.takeIf { it.isNotBlank() }
            ?.let { if (it.endsWith("/")) it else "$it/" }
    }

    /**
     * @return the version of the proxy API sent with each request
     */
    open fun apiVersion(): String {
        return Settings.getString("CONFIG_proxy_api_version", "1")
    }

    open fun useFavoritesEndpoint(): Boolean {
        return Settings.getBoolean("CONFIG_proxy_use_favorites_endpoint", false)
    }

    open fun useMeetingsEndpoint(): Boolean {
        return Settings.getBoolean("CONFIG_proxy_use_meetings_endpoint", false)
    }

    open fun useRegistrationsEndpoint(): Boolean {
        return Settings.getBoolean("CONFIG_proxy_use_registrations_endpoint", false)
    }

    /** @return the messages shown for the proxy's registration error codes, by code */
    open fun registrationErrorMapping(): JSONObject? {
        return Settings.getJSONObject("CONFIG_proxy_registration_error_mapping", null)
    }

    /** @return true when the proxy swaps conflicting registrations (drop-swap) */
    open fun dropswapEnabled(): Boolean {
        return Settings.getBoolean("CONFIG_proxy_dropswap_enabled", false)
    }

    /**
     * @return the short types ("e", "et", "a", "v") of the favorites synced through the proxy
     */
    open fun favoriteTypesToSync(): JSONArray {
        return Settings.getJSONArray("CONFIG_proxy_favorite_types_to_sync")
    }

    /**
     * @return true when the favorites are synced with Eventbase after the proxy
     */
    open fun syncFavoritesWithEB(): Boolean {
        return Settings.getBoolean("CONFIG_proxy_sync_favorites_with_eb", true)
    }

    open fun meetingsUsesTopRightIcon(): Boolean {
        return Settings.getBoolean("CONFIG_proxy_meetings_uses_top_right_icon", false)
    }

    /**
     * @return the image shown at the top right of a meeting that has none
     */
    open fun meetingsTopRightDefaultImage(): String? {
        return Settings.getString("CONFIG_proxy_meetings_top_right_default_image")
    }

    /**
     * @return the titles shown for the meeting statuses (lowercase status to title), null when none is set
     */
    open fun meetingStatusMapping(): JSONObject? {
        return Settings.getJSONObject("CONFIG_proxy_meeting_status_mapping", null)
    }

    open fun meetingStatusTitle(): String {
        return Settings.requireString("SEMANTICS_proxy_meeting_status_title", "Status")
    }

    open fun meetingOrganizerTitle(): String {
        return Settings.requireString("SEMANTICS_proxy_meeting_organizer_title", "Organizer")
    }

    open fun meetingParticipantsTitle(): String {
        return Settings.requireString("SEMANTICS_proxy_meeting_participants_title", "Participants")
    }

    /**
     * @return the message shown when a proxy request fails without a message of its own
     */
    open fun genericErrorMessage(): String {
        return Settings.requireString(
            "SEMANTICS_proxy_generic_error",
            "Something went wrong. Please try again later."
        )
    }

    /**
     * @return true when the drawer's web surveys row shows the number of pending surveys
     */
    open fun surveysCountEnabled(): Boolean {
        return Settings.getBoolean("CONFIG_proxy_surveys_count_enabled", false)
    }

    /**
     * @return the seconds after which the drawer's pending surveys count is fetched again
     */
    open fun unreadMessageCountSecondsRefresh(): Long {
        return Settings.getLong("CONFIG_proxy_unread_message_count_seconds_refresh", 300)
    }

    /**
     * @return the message shown when the event has no cluster group to send to the proxy
     */
    open fun missingClusterErrorMessage(): String {
        return Settings.requireString(
            "SEMANTICS_proxy_missing_cluster_error",
            "This event is not set up for this feature yet. Please try again later."
        )
    }
}
