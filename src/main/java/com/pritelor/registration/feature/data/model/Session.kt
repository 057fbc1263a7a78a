/*
 * Plain data holder for a titled, time-bounded session; doubleBookable defaults to false.
 */
package com.pritelor.registration.feature.data.model

import java.time.ZonedDateTime

data class Session(
    val id: String,
    val title: String,
    val timeStart: ZonedDateTime,
    val timeStop: ZonedDateTime,
    val doubleBookable: Boolean = false,
)
