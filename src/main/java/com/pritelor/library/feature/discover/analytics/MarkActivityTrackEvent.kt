/*
 * Copies a MarkActivityStatus field by field into the discover_mark_checklist_activity.v1 event,
 * and fixes the property map when the object is built.
 */
package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * This events is triggered when a user marks a checklist activity
 */
internal class MarkActivityTrackEvent(markActivityStatus: MarkActivityStatus) : TrackEvent {

    override val name: String = "discover_mark_checklist_activity.v1"
    /**
     * Each key matches its MarkActivityStatus field name; unset fields are sent as empty strings.
     */
    override val properties: Map<String, String> = mapOf(
        "id" to markActivityStatus.id,
        "title" to markActivityStatus.title,
        "objectId" to markActivityStatus.objectId,
        "objectName" to markActivityStatus.objectName,
        "action" to markActivityStatus.action
    )
}
