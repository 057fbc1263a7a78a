package com.pritelor.library.feature.schedule.data.local

import com.selbero.azimov.enums.DataObjectStatus

/**
 * The columns that [DefaultLocalDataSource] reads from the event database, in the order that its cursor
 * transforms read them.
 */
internal object EventTable {
    object AllEvents {
        val PROJECTION = arrayOf(
            "event.serial",
            "event.name",
            "event.time_start",
            "event.time_stop",
            "event.picture_url",
            "event.subtitle",
            "venue.name",
            "(SELECT group_concat(event_event_category_links.event_category) FROM event_event_category_links" +
                " WHERE event_event_category_links.event = event.serial)",
            "(SELECT group_concat(venue_venue_category_links.venue_category) FROM venue_venue_category_links" +
                " WHERE venue_venue_category_links.venue = event.venue)",
            "event.details_display_type",
        )
    }
}

internal object EventCategoryTable {
    object AllCategories {
        val PROJECTION = arrayOf(
            "event_category.serial",
            "event_category.name",
            "event_category.parent_ref",
            "event_category.picture_url",
            "event_category.top_filter_ref",
            "top_filter.serial",
            "top_filter.name",
            "top_filter.sort_order",
        )
    }
}

internal object EventEventCategoryLinksTable {
    object AllCategoryLinks {
        val PROJECTION = arrayOf(
            "event_event_category_links.event",
            "event_category.serial",
            "event_category.filter_priority",
        )
    }
}

internal object VenueCategoryTable {
    object AllCategories {
        val PROJECTION = arrayOf(
            "venue_category.serial",
            "venue_category.name",
            "venue_category.parent_ref",
            "venue_category.picture_url",
        )
    }
}

internal object VenueCategoryClosureTable {
    object AllCategoryLinks {
        val PROJECTION = arrayOf(
            "event.serial",
            "venue_category_closure.parent_ref",
            "venue_category_closure.depth",
        )
    }
}

internal object DataExtensionTable {
    object AllExtraData {
        val PROJECTION = arrayOf(
            "data_extensions.serial_ref",
            "data_extensions.key",
            "data_extensions.value",
        )
    }
}

internal object AllowedTable {
    val INVISIBLE_VAL = DataObjectStatus.invisible.columnValue
}
