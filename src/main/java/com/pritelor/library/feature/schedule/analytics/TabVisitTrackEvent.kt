/*
 * Analytics event for visiting a schedule tab, carrying the tab's type label, its title and its
 * position.
 */
package com.pritelor.library.feature.schedule.analytics

import com.pritelor.analytics2.domain.TrackEvent

public class TabVisitTrackEvent(type: String, title: String, index: Int) : TrackEvent {

    override val name: String = "schedule_tab_visit.v1"
    /**
     * index is the zero-based page position assigned by setPages.
     */
    override val properties: Map<String, Any> = mapOf("type" to type, "title" to title, "index" to index)
}
