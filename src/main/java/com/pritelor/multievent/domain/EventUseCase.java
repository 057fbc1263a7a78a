package com.pritelor.multievent.domain;

import com.pritelor.multievent.data.EventDTO;
import com.pritelor.multievent.data.EventRepositoryResult;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.flowables.GroupedFlowable;

/**
 * The public events of the cluster, sorted and grouped, and the event of an id
 */
public interface EventUseCase {
    Single<EventRepositoryResult> refreshEventsWithEventRepositoryResult();

    Flowable<EventDTO> getEvents();

    Flowable<EventDTO> getEvents(EventSort eventSort);

    Flowable<GroupedFlowable<EventGroup, EventDTO>> getEventsGrouped(EventSort eventSort);

    Flowable<EventDTO> getEvent(String eventId);

    Maybe<EventDTO> eventExists(String eventId);

    Completable eventAccessed(EventDTO eventDTO);
}
