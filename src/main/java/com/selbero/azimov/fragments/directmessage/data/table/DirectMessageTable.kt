package com.selbero.azimov.fragments.directmessage.data.table

/**
 * Columns of the inbox query over the user-DB table DirectMessages, grouped by the other attendee.
 * The latest message of each conversation is selected between the head and the tail.
 */
object DirectMessageTable {
    val OTHER_ATTENDEE_SERIAL_INDEX = 0
    val MESSAGE_INDEX = 1
    val UNREAD_COUNT_INDEX = 2
    val TIMESTAMP_INDEX = 3

    val PROJECTION_QUERY_HEAD = arrayOf("other_attendee_serial")

    val PROJECTION_QUERY_TAIL = arrayOf(
        "sum(CASE WHEN read = 0 AND sent = 0 THEN 1 ELSE 0 END)",
        "max(timestamp) AS timestamp"
    )
}
