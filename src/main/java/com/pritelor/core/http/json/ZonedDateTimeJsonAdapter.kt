package com.pritelor.core.http.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZonedDateTime

/**
 * Moshi adapter of ISO-8601 date-times with their offset or zone ("2026-05-04T09:00:00-04:00")
 */
class ZonedDateTimeJsonAdapter {
    @FromJson
    fun fromJson(value: String): ZonedDateTime = ZonedDateTime.parse(value)

    @ToJson
    fun toJson(value: ZonedDateTime): String = value.toString()
}
