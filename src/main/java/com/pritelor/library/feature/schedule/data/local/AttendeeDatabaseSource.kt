package com.pritelor.library.feature.schedule.data.local

import com.selbero.azimov.model.attendee.AttendeeAccessDataSource

/**
 * Emits the attendee database whenever it may have changed
 */
typealias AttendeeDatabaseSource = AttendeeAccessDataSource
