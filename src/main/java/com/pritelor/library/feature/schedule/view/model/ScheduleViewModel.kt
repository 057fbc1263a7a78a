package com.pritelor.library.feature.schedule.view.model

import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import java.time.ZonedDateTime

/**
 * A row of a schedule list, kept by its [id]; [day] is the day it belongs to, if any
 */
interface ScheduleViewModel : GenericViewModel {
    override val id: Any

    val day: ZonedDateTime?
        get() = null
}
