package com.pritelor.multievent.domain

import com.pritelor.multievent.MEGSemantics
import com.pritelor.multievent.data.EventDTO
import io.reactivex.FlowableTransformer
import io.reactivex.flowables.GroupedFlowable

/**
 * Groups a sorted event list for its [EventSort]: featured and other events, or all in one group
 */
open class EventGroupFactory(private val semantics: MEGSemantics) {

    open fun group(eventSort: EventSort): FlowableTransformer<EventDTO, GroupedFlowable<EventGroup, EventDTO>> =
        FlowableTransformer { upstream ->
            when (eventSort.type) {
                EventSort.FEATURED_FIRST -> upstream.groupBy {
                    EventGroup(if (it.featured) semantics.featuredEvents() else semantics.allEvents())
                }
                EventSort.RECENTLY_ACCESSED -> upstream.groupBy { EventGroup(semantics.recentEvents()) }
                else -> upstream.groupBy { EventGroup(semantics.allEvents()) }
            }
        }
}
