package com.selbero.azimov.model.table

object VenueTable {
    const val TABLE_NAME = "venue"

    object VenueColumns {
        const val T_DETAILS_DISPLAY_TYPE = "$TABLE_NAME.details_display_type"
    }
}
