package com.pritelor.library.feature.discover.view.sections.attendeejourney

import kotlin.jvm.internal.Lambda

/**
 * No-op text callback used by the preview.
 */
internal object AttendeeJourneyEmptyStateAttendeeJourneyEmptyStatePreviewClosure : Lambda<Unit>(1),
    Function1<String, Unit> {

    /**
     * The text is discarded, so this preview empty state triggers nothing.
     */
    override fun invoke(text: String) {
    }
}
