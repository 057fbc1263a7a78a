package com.pritelor.push.messages.data

import com.pritelor.push.messages.data.local.LocalDataSource

/**
 * [PushMessageRepository] over the local message source
 */
open class DefaultPushMessageRepository(protected val localDataSource: LocalDataSource) : PushMessageRepository {

    override fun getAllMessages() = localDataSource.getAllMessages()

    override fun getUnreadMessageCount() = localDataSource.getUnreadMessageCount()
}
