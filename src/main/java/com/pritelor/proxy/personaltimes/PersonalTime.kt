package com.pritelor.proxy.personaltimes

import mt.g_2
import mt.i_2

@i_2(generateAdapter = true)
data class PersonalTime(
    val id: String,
    val name: String,
    @g_2(name = "start_time") val startTime: String,
    @g_2(name = "end_time") val endTime: String,
    val description: String?,
    val location: String
)
