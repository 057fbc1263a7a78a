/*
 * Turns the repository's event stream into Rx types. Each stream takes one snapshot of the event
 * list, posts it to PublicEventsState and flattens it into single events, which callers can then
 * filter, sort or group. Coroutine repository calls are bridged with rxSingle, rxCompletable and
 * asFlowable, and each new subscription collects the repository again.
 */
package com.pritelor.multievent.domain

import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventDTO
import com.pritelor.multievent.data.EventRepositoryResult
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.flowables.GroupedFlowable
import java.util.Date
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

internal class DefaultEventUseCase(private val component: MEGComponent) : EventUseCase {

    private val mEventSortFactory = component.eventSortFactory

    override fun refreshEventsWithEventRepositoryResult(): Single<EventRepositoryResult> =
            rxSingle { component.eventRepository.refreshEventsWithEventRepositoryResult() }

    override fun getEvents(): Flowable<EventDTO> = getPublicEvents()

    private fun getPublicEvents() = getAllEvents()
            .filter { !it.hasPrivateCode }

    private fun getAllEvents() = component.eventRepository.getEvents()
            .asFlowable()
            .compose {
                // Emits the first list from the repository and then completes
                Flowable.create<List<EventDTO>>({ emitter ->
                    emitter.setDisposable(it.subscribe({ events ->
                        emitter.onNext(events)
                        // Completing here also disposes the upstream subscription set above, so
                        // later repository lists are ignored. Without it the stream would never
                        // finish and sorted() would never emit.
                        emitter.onComplete()
                    }, { error ->
                        emitter.tryOnError(error)
                    }, {
                        emitter.onComplete()
                    }))
                }, BackpressureStrategy.LATEST)
            }
            .map {
                // Runs once per subscription and posts the full list, private events included,
                // before any filtering.
                PublicEventsState.post(it)
                it
            }
            .flatMapIterable { it }

    /**
     * sorted() buffers every event until upstream completes, so it depends on getAllEvents
     * finishing after its first list.
     */
    override fun getEvents(eventSort: EventSort): Flowable<EventDTO> = getPublicEvents()
            .sorted(mEventSortFactory.getComparator(eventSort))

    override fun getEventsGrouped(eventSort: EventSort): Flowable<GroupedFlowable<EventGroup, EventDTO>> = getEvents(eventSort)
            .compose(component.eventGroupFactory.group(eventSort))

    override fun getEvent(eventId: String): Flowable<EventDTO> = when {
        // An empty id gives an empty stream with no error. An id that is not found fails with
        // NoSuchElementException from firstOrError.
        eventId.isEmpty() -> Flowable.empty()
        else -> getAllEvents()
                .filter { (id) -> eventId == id }
                .firstOrError()
                .toFlowable()
    }

    /**
     * Searches private events too and completes empty when nothing matches.
     */
    override fun eventExists(eventId: String): Maybe<EventDTO> = getAllEvents()
            .filter { (id) -> eventId == id }
            .firstElement()

    override fun eventAccessed(eventDTO: EventDTO): Completable = rxCompletable {
        // Stamps the current time on a copy and leaves the caller's eventDTO unchanged.
        component.eventRepository.updateEvent(eventDTO.copy(lastAccessed = Date()))
    }
}
