/*
 * Analytics event for an interstitial ad click; the url property may be null.
 */
package com.selbero.azimov.fragments

import com.pritelor.analytics2.domain.TrackEvent

class InterstitalClickTrackEvent(private val url: String?): TrackEvent {
    override fun getName() = "ad_interstitial_click.v1"
    override fun getProperties() = mapOf("url" to url)
}
