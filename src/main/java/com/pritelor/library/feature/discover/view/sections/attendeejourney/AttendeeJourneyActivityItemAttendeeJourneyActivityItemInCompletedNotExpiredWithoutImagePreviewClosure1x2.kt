/*
 * A lone object without state stands in as a function from an ActivityTrack to Unit, with arity 1
 * passed to Lambda.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import com.pritelor.library.feature.discover.analytics.ActivityTrack
import kotlin.jvm.internal.Lambda

/**
 * No-op track callback used by the preview.
 */
internal object AttendeeJourneyActivityItemAttendeeJourneyActivityItemInCompletedNotExpiredWithoutImagePreviewClosure1x2 :
    Lambda<Unit>(1),
    Function1<ActivityTrack, Unit> {

    /**
     * The ActivityTrack is not read, so invoking this does nothing.
     */
    override fun invoke(track: ActivityTrack) {
    }
}
