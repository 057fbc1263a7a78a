/*
 * Names the type table and its columns in two forms, one qualified with the table name for joins
 * and one bare, plus three fixed session type names.
 */
package com.selbero.azimov.model.table

object TypeTable {
    const val TABLE_NAME = "type"
    const val SESSION_TYPE = "Session"
    const val INVITE_SESSION_TYPE = "Invite Session"
    const val PRIVATE_SESSION_TYPE = "Private Session"


    object Columns {
        const val ID = "$TABLE_NAME.id"
        const val EXTERNAL_ID = "$TABLE_NAME.external_id"
        const val NAME = "$TABLE_NAME.name"
    }

    object TypeTableColumns {
        const val ID = "id"
        const val NAME = "name"
    }

}
