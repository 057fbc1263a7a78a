package com.pritelor.multievent.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The events of the app's cluster: fetched with the [EventApi], kept in the app database
 */
interface EventRepository {
    val state: StateFlow<EventRepositoryState>

    fun getEvents(): Flow<List<EventDTO>>

    suspend fun refreshEventsWithEventRepositoryResult(): EventRepositoryResult

    suspend fun updateEvent(eventDTO: EventDTO)
}
