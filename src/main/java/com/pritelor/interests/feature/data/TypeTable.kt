/*
 * Names the type table, its columns and two session type names.
 */
package com.pritelor.interests.feature.data

object TypeTable {
    const val TABLE_NAME = "type"

    object Columns {
        /**
         * Prefixed with the table name, so ID reads type.id.
         */
        const val ID = "$TABLE_NAME.id"
        const val EXTERNAL_ID = "$TABLE_NAME.external_id"
        const val NAME = "$TABLE_NAME.name"
    }

    const val PRIVATE_SESSION_TYPE = "Private Session"
    const val LOCKED_SESSION_TYPE = "Locked Session"
}
