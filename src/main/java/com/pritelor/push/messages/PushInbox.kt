package com.pritelor.push.messages

import com.pritelor.push.messages.data.PushMessageRepository

/**
 * The inbox of push messages
 */
interface PushInbox {
    val messageRepository: PushMessageRepository
}
