package com.pritelor.push.messages

import com.pritelor.push.messages.data.PushMessageRepository

/**
 * [PushInbox] over a [PushMessageRepository]
 */
abstract class DefaultPushInbox : PushInbox {
    abstract override val messageRepository: PushMessageRepository
}
