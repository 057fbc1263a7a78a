package com.pritelor.library.feature.discover.config

import com.pritelor.ui.theming.config.ThemingConfig
import com.selbero.azimov.R
import com.selbero.azimov.Settings
import com.selbero.azimov.util.DateUtil
import java.time.ZonedDateTime

/**
 * [DiscoverConfig] read from the event's settings, the base URLs falling back to the bundled resources
 */
internal open class DefaultDiscoverConfig(private val themingConfig: ThemingConfig) : DiscoverConfig {

    override fun discoverBaseUrl(): String =
        Settings.getString("CONFIG_discover_base_url", R.string.discover_base_url)

    override fun attendeeJourneyBaseUrl(): String =
        Settings.getString("CONFIG_attendee_journey_base_url", R.string.API_attendee_journey_base_url)

    override fun refreshIntervalMilliseconds(): Long =
        Settings.getInt("CONFIG_discover_refresh_interval_seconds", 300) * 1000L

    override fun discoverDate(): ZonedDateTime = ZonedDateTime.now(DateUtil.getFestivalTimeZone().toZoneId())

    override fun transparencyLayerEnabled(): Boolean = Settings.getBoolean("CONFIG_discover_transparency_layer_enabled", true)

    override fun layerTopOpacityValue(): Float = Settings.getInt("CONFIG_discover_layer_top_opacity", 0) / 100f

    override fun layerBottomOpacityValue(): Float = Settings.getInt("CONFIG_discover_layer_bottom_opacity", 60) / 100f
}
