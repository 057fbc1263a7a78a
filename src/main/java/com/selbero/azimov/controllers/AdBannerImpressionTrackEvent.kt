package com.selbero.azimov.controllers

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.model.IBanner

class AdBannerImpressionTrackEvent(val banner: IBanner): TrackEvent {
    override fun getName() = "ad_banner_impression.v1"

    override fun getProperties() = mapOf(
            "identifier" to "${banner.serial()}",
            "name" to banner.name()
    )
}
