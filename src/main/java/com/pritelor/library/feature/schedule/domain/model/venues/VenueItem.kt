/*
 * Holds one venue's ids, title, two subtitles and an optional image string.
 */
package com.pritelor.library.feature.schedule.domain.model.venues

data class VenueItem(
        val id: Int,
        val serial: Long,
        val title: String,
        val subtitle: String,
        val subtitle2: String,
        val venueImg: String?)
