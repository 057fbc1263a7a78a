package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * discover_tap_featured_session.v1
 *
 * This events is triggered when the attendee taps on a tack from the featured
 * tracks section.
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
internal class DiscoverTapFeaturedSessionTrackEvent(
    id: String,
    title: String,
    sessionTrack: SessionTrack
) : TrackEvent {

    /**
     * Must match the event id in the header comment; the .v1 suffix is part of the name.
     */
    override val name: String = "discover_tap_featured_session.v1"
    /**
     * Values are nullable so a null field from SessionTrack can pass through. id and title come
     * from the constructor, not from sessionTrack.
     */
    override val properties: Map<String, String?> = mapOf(
        "id" to id,
        "title" to title,
        "objectId" to sessionTrack.objectId,
        "originalSerial" to sessionTrack.originalSerial,
        "objectName" to sessionTrack.objectName,
        "objectType" to sessionTrack.objectType,
        "objectSubType" to sessionTrack.objectSubType,
        "source" to sessionTrack.source,
    )
}
