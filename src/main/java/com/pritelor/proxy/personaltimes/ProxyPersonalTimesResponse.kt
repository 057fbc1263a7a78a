package com.pritelor.proxy.personaltimes

import mt.g_2
import mt.i_2

@i_2(generateAdapter = true)
data class ProxyPersonalTimesResponse(
    @g_2(name = "request_id") val requestId: String,
    val msg: String,
    val data: Data?,
    @g_2(name = "error_code") val errorCode: Int?
)
