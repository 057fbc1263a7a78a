package com.pritelor.push.messages.data.model

import java.util.Date

data class DefaultMessage(
    val id: String,
    val title: String,
    val description: String?,
    val sentDate: Date,
    val isRead: Boolean,
    val isDeleted: Boolean,
    val expirationDate: Date?
) : Message
