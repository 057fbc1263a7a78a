package com.pritelor.push.config

/**
 * Configuration of the push module
 */
interface PushConfig {
    /**
     * Title of the empty inbox
     */
    fun inboxEmptyStateTitle(): String

    /**
     * Whether push notifications are set up for the app
     */
    fun featureEnabled(): Boolean = false

    /**
     * Whether location-based push notifications are turned on for the app
     */
    fun geoPushEnabled(): Boolean = false
}
