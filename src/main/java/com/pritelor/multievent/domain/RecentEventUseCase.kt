package com.pritelor.multievent.domain

import com.pritelor.multievent.data.EventDTO
import com.pritelor.multievent.data.EventRepositoryResult
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.flowables.GroupedFlowable

/**
 * The events that the user opened lately
 */
interface RecentEventUseCase {
    fun refreshEventsWithEventRepositoryResult(): Single<EventRepositoryResult>

    fun getEvents(): Flowable<EventDTO>

    fun getEvents(eventSort: EventSort): Flowable<EventDTO>

    fun getEventsGrouped(eventSort: EventSort): Flowable<GroupedFlowable<EventGroup, EventDTO>>
}
