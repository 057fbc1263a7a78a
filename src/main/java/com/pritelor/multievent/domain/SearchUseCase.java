package com.pritelor.multievent.domain;

import com.pritelor.multievent.data.EventDTO;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * Finds the events whose name or city holds the typed text, and the private events whose code it is
 */
public interface SearchUseCase extends FlowableTransformer<String, EventDTO> {
    Flowable<EventDTO> search(String query);
}
