package com.pritelor.push.messages.data

import com.pritelor.push.messages.data.model.Message
import io.reactivex.Flowable

/**
 * Repository of push messages
 */
interface PushMessageRepository {
    fun getAllMessages(): Flowable<List<Message>>

    fun getUnreadMessageCount(): Flowable<Int>
}
