package com.selbero.azimov.fragments.directmessage.data.table

/**
 * Columns read from the attendee-DB table attendee
 */
object AttendeeTable {
    val FIRST_NAME_INDEX = 0
    val LAST_NAME_INDEX = 1
    val PICTURE_URL_INDEX = 2

    val PROJECTION = arrayOf("first_name", "last_name", "picture_url")
}
