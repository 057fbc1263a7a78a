package com.pritelor.library.feature.discover.config

/**
 * Settings of the attendee journey checklist
 */
interface AttendeeJourneyChecklistConfig {

    /** Base URL of the attendee journey API */
    fun baseUrl(): String

    /** How long the cached activities of a list stay fresh */
    fun refreshIntervalMilliseconds(): Long
}
