package com.pritelor.library.feature.sessionstatus

import com.pritelor.core.AppComponent
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource

/**
 * The sessions' status labels ("Full", "Live now" ...)
 */
interface SessionStatusAppComponent : AppComponent {
    /** The status of each session, as the extra data `session_status` of the schedule's items */
    val sessionStatusSource: ExtraDataSource
}
