package com.pritelor.library.feature.filters.api.domain

import java.time.ZonedDateTime

/**
 * An item that the time filter keeps or leaves out by its times
 */
interface TemporalFilterable : Filterable {
    val timeStart: ZonedDateTime
    val timeStop: ZonedDateTime
}
