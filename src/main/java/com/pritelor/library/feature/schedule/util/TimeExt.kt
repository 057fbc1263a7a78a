package com.pritelor.library.feature.schedule.util

import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * The time of these epoch milliseconds, in UTC
 */
fun Long.toUtcZonedDateTime(): ZonedDateTime = Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC)
