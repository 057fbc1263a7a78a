package com.selbero.azimov.fragments.directmessage.data.mapper

import android.database.Cursor
import com.selbero.azimov.fragments.directmessage.data.model.DirectInboxMessage
import com.selbero.azimov.fragments.directmessage.data.table.AttendeeTable
import com.selbero.azimov.fragments.directmessage.data.table.DirectMessageTable

/**
 * Maps the rows of the inbox and attendee queries to [DirectInboxMessage]s
 */
open class DirectInboxMessageMapperFromCursor {

    open fun inboxMessageFromCursor(cursor: Cursor): DirectInboxMessage =
        DirectInboxMessage(
            id = cursor.getString(DirectMessageTable.OTHER_ATTENDEE_SERIAL_INDEX),
            message = cursor.getString(DirectMessageTable.MESSAGE_INDEX).orEmpty(),
            unreadCount = cursor.getInt(DirectMessageTable.UNREAD_COUNT_INDEX),
            timestamp = cursor.getString(DirectMessageTable.TIMESTAMP_INDEX).orEmpty()
        )

    /**
     * Adds the name and picture of the attendee row to the message; [pictureUrl] is used when
     * the attendee has no picture
     */
    open fun Cursor.addAttendeeDataToInboxMessage(message: DirectInboxMessage, pictureUrl: String): DirectInboxMessage =
        message.copy(
            senderName = listOfNotNull(getString(AttendeeTable.FIRST_NAME_INDEX), getString(AttendeeTable.LAST_NAME_INDEX))
                .joinToString(" "),
            thumbnailUrl = getString(AttendeeTable.PICTURE_URL_INDEX)?.takeIf { it.isNotEmpty() } ?: pictureUrl
        )
}
