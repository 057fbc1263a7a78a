package com.pritelor.library.feature.filters.domain

import com.pritelor.analytics2.domain.TrackEvent

/**
 * A filter turned on or off: its kind, its label, where it was changed and whether it was enabled or disabled
 */
class FilterTrackEvent(
    filterType: String,
    filterLabel: String,
    location: String,
    action: String,
) : TrackEvent {
    override val name: String = "filter.v1"

    override val properties: Map<String, Any?> = mapOf(
        "filterType" to filterType,
        "filterLabel" to filterLabel,
        "location" to location,
        "action" to action,
    )
}
