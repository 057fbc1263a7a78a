package com.selbero.azimov.fragments.directmessage.view.model

import java.util.Date

/**
 * A conversation of the direct-message inbox list
 */
interface DirectMessageInboxViewModel {
    val id: String
    val senderName: String
    val messageContent: String
    val timeSent: Date?
    val unreadCount: Int
    val thumbnailUrl: String?
}
