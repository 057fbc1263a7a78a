package com.pritelor.push.messages.data.local

import com.pritelor.push.messages.data.model.Message
import io.reactivex.Flowable

/**
 * Local source of the push messages
 */
interface LocalDataSource {
    fun getAllMessages(): Flowable<List<Message>>

    fun getUnreadMessageCount(): Flowable<Int>
}
