/*
 * Turns a stream of query strings into matching events. Each non-empty query takes one snapshot of
 * the repository's event list, flattens it and filters the events in parallel on the IO scheduler.
 * Private events match only by code, and public ones by title or city.
 */
package com.pritelor.multievent.domain

import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.util.Util
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.asFlowable
import org.reactivestreams.Publisher
import java.util.Locale

class DefaultSearchUseCase(private val component: MEGComponent) : SearchUseCase {

    /**
     * Empty strings are dropped, and flatMap merges results, so one query's events may interleave
     * with the next query's.
     */
    override fun apply(upstream: Flowable<String>): Publisher<EventDTO> {
        return upstream.filter { s -> s.length > 0 }
            .flatMap(this::search)
    }

    /**
     * The parallel rails do not keep the repository's order, and sequential merges them back into
     * one stream.
     */
    override fun search(query: String): Flowable<EventDTO> {
        return getEvents()
            .parallel()
            .runOn(Schedulers.io())
            .filter { event -> filterByQuery(query, event) }
            .sequential()
    }

    /**
     * Only the first list is taken before completing, so each search finishes even if the
     * repository keeps emitting.
     */
    private fun getEvents(): Flowable<EventDTO> {
        return component.eventRepository.getEvents()
            .asFlowable()
            // Completes after the first emitted list of events
            .compose { upstream ->
                Flowable.create<List<EventDTO>>({ emitter ->
                    emitter.setDisposable(upstream.subscribe(
                        { emitter.onNext(it); emitter.onComplete() },
                        { emitter.tryOnError(it) },
                        { emitter.onComplete() }))
                }, BackpressureStrategy.LATEST)
            }.flatMapIterable { it }
    }

    private fun filterByQuery(query: String, eventDTO: EventDTO): Boolean {
        val lowerCaseQuery = query.lowercase(Locale.getDefault())
        val lowerCaseTitle = (eventDTO.title ?: "").lowercase(Locale.getDefault())
        val lowerCaseCity = (eventDTO.city ?: "").lowercase(Locale.getDefault())

        // For example, query "Ab" matches private code "aB" but not "aBc", while without a private
        // code it matches title "Jazz in Abbey".
        return if (eventDTO.hasPrivateCode) {
            val lowerCaseEventCode = (eventDTO.privateCode ?: "").lowercase(Locale.getDefault())
            val lowerCaseCodes = eventDTO.privateCodes.map { it.lowercase(Locale.getDefault()) }

            lowerCaseEventCode == lowerCaseQuery || lowerCaseCodes.contains(lowerCaseQuery)
        } else {
            (Util.hasValue(lowerCaseTitle) && lowerCaseTitle.contains(lowerCaseQuery)) ||
                    (Util.hasValue(lowerCaseCity) && lowerCaseCity.contains(lowerCaseQuery))
        }
    }
}
