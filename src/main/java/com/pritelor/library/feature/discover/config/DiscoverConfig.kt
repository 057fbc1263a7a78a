package com.pritelor.library.feature.discover.config

import java.time.ZonedDateTime

/**
 * Settings of the Discover screens
 */
interface DiscoverConfig {

    /** Base URL of the discover API (sequences of screens and their containers) */
    fun discoverBaseUrl(): String

    /** Base URL of the attendee journey API */
    fun attendeeJourneyBaseUrl(): String

    /** How long the cached screens and activities stay fresh */
    fun refreshIntervalMilliseconds(): Long

    /** The date that the Discover containers show (now, or the event's debug date) */
    fun discoverDate(): ZonedDateTime

    /** Whether the welcome container's image gets its transparency layer */
    fun transparencyLayerEnabled(): Boolean

    /** Opacity of the welcome layer's top */
    fun layerTopOpacityValue(): Float

    /** Opacity of the welcome layer's bottom */
    fun layerBottomOpacityValue(): Float
}
