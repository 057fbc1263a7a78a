package com.selbero.azimov.fragments.directmessage.domain

import com.selbero.azimov.fragments.directmessage.data.DirectInboxMessageRepository
import com.selbero.azimov.fragments.directmessage.data.DirectInboxMessagesLocalDataSource
import com.selbero.azimov.fragments.directmessage.data.model.DirectInboxMessage
import kotlinx.coroutines.flow.Flow

/**
 * A [DirectInboxMessageRepository] reading the conversations stored on the device
 */
open class DefaultDirectInboxMessageRepository(
    protected open val localDataSource: DirectInboxMessagesLocalDataSource
) : DirectInboxMessageRepository {

    override fun getDirectMessages(eventCode: String): Flow<List<DirectInboxMessage>> =
        localDataSource.getDirectMessages(eventCode)
}
