/*
 * Names the type_definition table and its columns, each column prefixed with the table name so
 * queries joining several tables stay unambiguous.
 */
package com.selbero.azimov.model.table

object TypeDefinitionTable {
    const val TABLE_NAME = "type_definition"
    const val EVENT_TYPE = "event"

    object Columns {
        const val ID = "$TABLE_NAME.id"
        const val TABLE_NAME_COLUMN = "$TABLE_NAME.table_name"
        const val TYPE_ID = "$TABLE_NAME.type_id"
        const val DETAILS_DISPLAY_TYPE = "$TABLE_NAME.details_display_type"
    }
}
