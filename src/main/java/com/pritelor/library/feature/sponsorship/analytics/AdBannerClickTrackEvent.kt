package com.pritelor.library.feature.sponsorship.analytics

import com.pritelor.analytics2.domain.TrackEvent

/** A sponsor banner of [page] tapped */
class AdBannerClickTrackEvent(val page: String, val link: String, val altText: String?) : TrackEvent {
    override val name = "ad_banner_click.v1"

    override val properties: Map<String, Any?> get() = mapOf("page" to page, "url" to link, "name" to altText)
}
