package com.pritelor.library.feature.discover.config

/**
 * [AttendeeJourneyChecklistConfig] taken from the Discover settings
 */
class DefaultAttendeeJourneyChecklistConfig(private val config: DiscoverConfig) : AttendeeJourneyChecklistConfig {

    override fun baseUrl(): String = config.attendeeJourneyBaseUrl()

    override fun refreshIntervalMilliseconds(): Long = config.refreshIntervalMilliseconds()
}
