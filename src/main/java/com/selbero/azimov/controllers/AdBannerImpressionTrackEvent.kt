/*
 * Analytics event for a shown ad banner, sending its serial as a string and its name, but no URL.
 */
package com.selbero.azimov.controllers

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.model.IBanner

class AdBannerImpressionTrackEvent(val banner: IBanner): TrackEvent {
    override val name = "ad_banner_impression.v1"

    override val properties: Map<String, Any?> get() = mapOf(
            "identifier" to "${banner.serial()}",
            "name" to banner.name()
    )
}
