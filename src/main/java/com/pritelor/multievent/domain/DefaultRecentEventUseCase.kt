/*
 * Streams recently viewed events. It takes the first list the event repository emits, keeps the
 * events accessed after a cutoff set by the configured limit and the calendar's current time,
 * sorts them, and emits them one by one. The grouped variant sends that same stream through the
 * group factory's transformer. Refresh wraps the repository's coroutine call in a Single.
 */
package com.pritelor.multievent.domain

import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventDTO
import com.pritelor.multievent.data.EventRepositoryResult
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.flowables.GroupedFlowable
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.rxSingle
import java.util.Calendar
import java.util.Date

/**
 * Retrieves the recently viewed events, sorted with [EventSort] and optionally grouped into [EventGroup]s.
 */
class DefaultRecentEventUseCase(
    private val component: MEGComponent,
    private val calendar: Calendar
) : RecentEventUseCase {

    private val eventSortFactory: EventSortFactory = component.getEventSortFactory()
    private val eventGroupFactory: EventGroupFactory = component.getEventGroupFactory()

    override fun refreshEventsWithEventRepositoryResult(): Single<EventRepositoryResult> = rxSingle {
        component.eventRepository.refreshEventsWithEventRepositoryResult()
    }

    override fun getEvents(eventSort: EventSort): Flowable<EventDTO> {
        val recentlyViewedLimit = component.getConfig().recentlyViewedLimit()
        // The time is read when getEvents is called, not when the stream is subscribed.
        val usersTimeInMillis = calendar.timeInMillis
        // The limit is subtracted from milliseconds, so it is in milliseconds. With now 10,000 and
        // limit 3,000, the cutoff is 7,000.
        val refreshLimit = usersTimeInMillis - recentlyViewedLimit
        val afterDate = Date(refreshLimit)
        return component
            .eventRepository
            .getEvents()
            .asFlowable()
            // Only the first emitted list is used; the stream completes right after it.
            .compose {
                Flowable.create<List<EventDTO>>({ emitter ->
                    emitter.setDisposable(it.subscribe(
                        { item ->
                            emitter.onNext(item)
                            // Completing after the first list disposes the upstream subscription,
                            // so later repository emissions are ignored.
                            emitter.onComplete()
                        },
                        { error ->
                            emitter.tryOnError(error)
                        },
                        {
                            emitter.onComplete()
                        }
                    ))
                }, BackpressureStrategy.LATEST)
            }
            .map {
                // The full unfiltered list is posted before the time filter runs.
                PublicEventsState.post(it)
                // after() is strict, so an event at exactly the cutoff is dropped. A null
                // accessDate also counts as not recent.
                it.filter { accessDate -> accessDate.accessDate?.after(afterDate) == true }
                    .sortedWith(eventSortFactory.getComparator(eventSort))
            }
            .flatMapIterable { it }

    }

    override fun getEvents(): Flowable<EventDTO> {
        val defaultSort = EventSort(3)
        return getEvents(defaultSort)
    }

    override fun getEventsGrouped(eventSort: EventSort): Flowable<GroupedFlowable<EventGroup, EventDTO>> {
        // Grouping works on the already filtered and sorted stream and uses the same eventSort.
        return getEvents(eventSort)
            .compose(eventGroupFactory.group(eventSort))
    }
}
