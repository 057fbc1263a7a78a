package com.selbero.azimov.fragments.directmessage.domain

import com.selbero.azimov.adapter.DefaultDirectMessageInboxViewModel
import com.selbero.azimov.fragments.directmessage.data.model.DirectInboxMessage
import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel
import com.selbero.azimov.util.DateUtil

/**
 * Turns conversations into the view models of the inbox list
 */
open class DirectInboxMessageTransformer {

    open fun transform(messages: List<DirectInboxMessage>): List<DirectMessageInboxViewModel> =
        messages.map {
            DefaultDirectMessageInboxViewModel(
                it.id,
                it.senderName,
                it.message,
                DateUtil.datetime_from_utc(it.timestamp),
                it.unreadCount,
                it.thumbnailUrl
            )
        }
}
