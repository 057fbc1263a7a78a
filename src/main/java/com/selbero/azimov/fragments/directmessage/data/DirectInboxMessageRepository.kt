package com.selbero.azimov.fragments.directmessage.data

import com.selbero.azimov.fragments.directmessage.data.model.DirectInboxMessage
import kotlinx.coroutines.flow.Flow

/**
 * The direct-message conversations of an event
 */
interface DirectInboxMessageRepository {

    fun getDirectMessages(eventCode: String): Flow<List<DirectInboxMessage>>
}
