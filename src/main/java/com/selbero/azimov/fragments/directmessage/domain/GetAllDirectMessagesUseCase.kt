package com.selbero.azimov.fragments.directmessage.domain

import com.selbero.azimov.fragments.directmessage.data.DirectInboxMessageRepository
import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Gets the direct-message conversations of an event as inbox view models
 */
open class GetAllDirectMessagesUseCase(
    protected open val repository: DirectInboxMessageRepository,
    protected open val transformer: DirectInboxMessageTransformer
) {

    operator fun invoke(eventCode: String): Flow<List<DirectMessageInboxViewModel>> =
        repository.getDirectMessages(eventCode).map { transformer.transform(it) }
}
