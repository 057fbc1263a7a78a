package com.pritelor.push.messages.data.model

import java.util.Date

data class DefaultMessage(
    override val id: String,
    override val title: String,
    override val description: String?,
    override val sentDate: Date,
    override val isRead: Boolean,
    val isDeleted: Boolean,
    val expirationDate: Date?
) : Message
