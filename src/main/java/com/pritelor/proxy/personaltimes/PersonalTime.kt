/*
 * Holds one personal time entry as strings, and only description may be null.
 */
package com.pritelor.proxy.personaltimes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalTime(
    val id: String,
    val name: String,
    @Json(name = "start_time") val startTime: String,
    @Json(name = "end_time") val endTime: String,
    val description: String?,
    val location: String
)
