package com.selbero.azimov.fragments.directmessage.data

import com.selbero.azimov.fragments.directmessage.data.model.DirectInboxMessage
import kotlinx.coroutines.flow.Flow

/**
 * Reads the direct-message conversations stored on the device
 */
interface DirectInboxMessagesLocalDataSource {

    /**
     * @return the conversations of the event, newest first
     */
    fun getDirectMessages(eventCode: String): Flow<List<DirectInboxMessage>>
}
