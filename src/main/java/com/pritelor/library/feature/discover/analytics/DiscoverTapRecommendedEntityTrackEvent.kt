package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * discover_tap_recommended_entity.v1
 *
 * This events is triggered when the attendee taps on a track from the
 * recommended tracks section.
 *
 * Props
 * id: The rendering id within home feed.
 * title: The title shown in the home feed.
 * objectId: The ID of the entity from the special widget's filter.
 * originalSerial: The original serial from the entities repository.
 * objectName: The name of the event object accessed (track, virtual booth, 3D booth).
 * objectType: The type of the event object accessed (track, virtual booth, 3D booth).
 * source: The source of the tap.
 */
internal class DiscoverTapRecommendedEntityTrackEvent(
    id: String,
    title: String,
    entityTrack: EntityTrack
) : TrackEvent {

    /**
     * Must match the event id in the header comment.
     */
    override val name: String = "discover_tap_recommended_entity.v1"
    /**
     * Values are nullable because EntityTrack.originalSerial is String? and is passed through as
     * is. The other EntityTrack fields are non-null and default to empty strings.
     */
    override val properties: Map<String, String?> = mapOf(
        "id" to id,
        "title" to title,
        "objectId" to entityTrack.objectId,
        "originalSerial" to entityTrack.originalSerial,
        "objectName" to entityTrack.objectName,
        "objectType" to entityTrack.objectType,
        "objectSubType" to entityTrack.objectSubType,
        "source" to entityTrack.source,
    )
}
