package com.selbero.azimov.fragments.directmessage.data.model

/**
 * A direct-message conversation with another attendee
 *
 * @property id the serial of the other attendee
 * @property message the latest message of the conversation
 * @property unreadCount the count of received messages not read yet
 * @property timestamp the UTC time of the latest message (yyyy-MM-dd HH:mm:ss)
 * @property senderName the name of the other attendee, when known
 * @property thumbnailUrl the picture of the other attendee, when known
 */
data class DirectInboxMessage(
    val id: String,
    val message: String,
    val unreadCount: Int,
    val timestamp: String,
    val senderName: String = "",
    val thumbnailUrl: String? = null
)
