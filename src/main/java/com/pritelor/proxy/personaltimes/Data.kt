package com.pritelor.proxy.personaltimes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The personal times of a [ProxyPersonalTimesResponse]
 */
@JsonClass(generateAdapter = true)
data class Data(
    @Json(name = "personal_times") val personalTimes: Array<PersonalTime>
)
