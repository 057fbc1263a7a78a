package com.selbero.azimov.fragments.directmessage.data.table

/**
 * Columns read from the attendee-DB table permission (alias p)
 */
object PermissionTable {
    val projection = arrayOf("p.permission")
}
