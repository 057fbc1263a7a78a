package com.pritelor.core.http.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZoneId

/**
 * Moshi adapter of time zone ids ("America/Toronto")
 */
class ZoneIdJsonAdapter {
    @FromJson
    fun fromJson(value: String): ZoneId = ZoneId.of(value)

    @ToJson
    fun toJson(value: ZoneId): String = value.id
}
