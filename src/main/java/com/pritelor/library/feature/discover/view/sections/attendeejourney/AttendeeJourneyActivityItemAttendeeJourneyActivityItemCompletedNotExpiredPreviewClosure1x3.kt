package com.pritelor.library.feature.discover.view.sections.attendeejourney

import kotlin.jvm.internal.Lambda

/**
 * No-op action callback used by the preview.
 */
internal object AttendeeJourneyActivityItemAttendeeJourneyActivityItemCompletedNotExpiredPreviewClosure1x3 : Lambda<Unit>(0),
    Function0<Unit> {

    /**
     * Returns at once, so this preview action has no effect.
     */
    override fun invoke() {
    }
}
