/*
 * A fieldless singleton implements Function2 over a pair of ActivityStatus values and a pair of
 * strings, and Lambda is built with that same arity, 2.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import kotlin.jvm.internal.Lambda

/**
 * No-op status callback used by the preview.
 */
internal object AttendeeJourneyActivityItemAttendeeJourneyActivityItemInCompletedNotExpiredPreviewClosure1x1 : Lambda<Unit>(2),
    Function2<Pair<ActivityStatus, ActivityStatus>, Pair<String, String>, Unit> {

    /**
     * Both arguments go unused, so repeated calls all return Unit and leave nothing changed.
     */
    override fun invoke(
        statuses: Pair<ActivityStatus, ActivityStatus>,
        texts: Pair<String, String>
    ) {
    }
}
