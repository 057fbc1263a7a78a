package com.selbero.azimov.adapter

import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel
import java.util.Date

/**
 * Default view model representation of a DirectMessage inbox item
 */
open class DefaultDirectMessageInboxViewModel(override val id: String, override val senderName: String, override val messageContent: String, override val timeSent: Date?, override val unreadCount: Int, override val thumbnailUrl: String?) :
    DirectMessageInboxViewModel {
}
