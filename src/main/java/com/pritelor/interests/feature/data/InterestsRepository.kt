package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier
import com.selbero.azimov.model.bus.AppEvent
import com.selbero.azimov.model.bus.EventBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * The user's interests: read and written through the source, synced through the api. [updates] emits each
 * interest that is set, and every interest again after the favourites were synced.
 */
open class InterestsRepository(
    private val api: InterestsApi,
    private val source: InterestsSource,
    private val scope: CoroutineScope,
    eventBus: EventBus,
) {
    private val _updates = MutableSharedFlow<Interest>(extraBufferCapacity = 64)
    open val updates: SharedFlow<Interest> = _updates.asSharedFlow()

    init {
        scope.launch {
            eventBus.events.filterIsInstance<AppEvent.FavChange>().collect {
                source.getAllInterests().collect(_updates::emit)
            }
        }
    }

    open fun getInterests(objectIdentifiers: List<ObjectIdentifier>): Flow<Interest> =
        source.getInterests(objectIdentifiers)

    open suspend fun setInterest(interest: Interest): Boolean =
        source.setInterest(interest).also { if (it) _updates.emit(interest) }

    open suspend fun sync(interest: Interest): Boolean = api.sync(interest)
}
