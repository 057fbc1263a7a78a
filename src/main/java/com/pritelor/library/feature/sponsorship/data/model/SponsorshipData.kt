package com.pritelor.library.feature.sponsorship.data.model

/**
 * The sponsorship service's sponsorships of the event, kept until [expires] (epoch milliseconds)
 */
data class SponsorshipData(val expires: Long = 0, val sponsorships: List<Sponsorship> = emptyList()) {

    /** A sponsor's banner, shown after the sessions of its [day] (yyyy-MM-dd) */
    data class Sponsorship(val id: String, val day: String, val pictureUrl: String?, val link: String?, val altText: String?)
}
