package com.pritelor.multievent.data

import com.selbero.azimov.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * Default [EventRepository]: the stored events of the app, fetched from the cluster call when there are none yet;
 * a refresh replaces them with the call's, keeping when each was last opened
 */
class DefaultEventRepository(
    private val appCode: () -> String,
    private val eventStore: () -> EventStore,
    private val eventApi: () -> EventApi
) : EventRepository {

    private val mutableState = MutableStateFlow(EventRepositoryState())
    override val state: StateFlow<EventRepositoryState> = mutableState

    override fun getEvents(): Flow<List<EventDTO>> = flow {
        val stored = eventStore().getEvents(appCode())
        if (stored.isEmpty()) {
            refreshEventsWithEventRepositoryResult().let { if (it is EventRepositoryResult.Error) throw it.cause ?: Throwable() }
            emit(eventStore().getEvents(appCode()))
        } else {
            emit(stored)
        }
    }.onEach { post(it) }

    override suspend fun refreshEventsWithEventRepositoryResult(): EventRepositoryResult = try {
        val events = eventApi().call(appCode())
        eventStore().replaceEvents(appCode(), events)
        post(events)
        EventRepositoryResult.Success(events.isEmpty())
    } catch (e: Throwable) {
        Log.e(TAG, "Cannot get the cluster's events", e)
        EventRepositoryResult.Error(e)
    }

    override suspend fun updateEvent(eventDTO: EventDTO) {
        eventStore().putEvent(appCode(), eventDTO)
    }

    private fun post(events: List<EventDTO>) {
        mutableState.value = EventRepositoryState(events.size, events.count { !it.hasPrivateCode }, events.map { it.id }.toSet())
    }

    companion object {
        private const val TAG = "DefaultEventRepository"
    }
}
