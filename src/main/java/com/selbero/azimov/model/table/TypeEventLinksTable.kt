/*
 * Names the table linking types to events; Columns gives table-qualified names for joins, and
 * TypeEventLinksColumns gives the bare column names.
 */
package com.selbero.azimov.model.table

object TypeEventLinksTable {
    const val TABLE_NAME = "type_event_links"

    object Columns {
        const val TYPE_ID = "$TABLE_NAME.type_id"
        const val EVENT_ID = "$TABLE_NAME.event_id"
    }

    object TypeEventLinksColumns {
        const val TYPE_ID = "type_id"
        const val EVENT_ID = "event_id"
    }
}
