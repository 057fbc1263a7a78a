/*
 * Analytics event for a tapped ad banner; the properties are rebuilt from the banner on each read,
 * with the serial as a string plus the name and link URL.
 */
package com.selbero.azimov.controllers

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.model.IBanner

class AdBannerClickTrackEvent(val banner: IBanner): TrackEvent {
    override val name = "ad_banner_click.v1"

    override val properties: Map<String, Any?> get() = mapOf(
            "identifier" to "${banner.serial()}",
            "name" to banner.name(),
            "url" to banner.url_link()
            )
}
