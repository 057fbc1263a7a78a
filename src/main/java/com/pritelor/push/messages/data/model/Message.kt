package com.pritelor.push.messages.data.model

import java.util.Date

/**
 * A push inbox message
 */
interface Message {
    val id: String
    val title: String
    val description: String?
    val sentDate: Date
    val isRead: Boolean
}
