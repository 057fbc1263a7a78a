package com.pritelor.proxy.retrofit

import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.squareup.moshi.Moshi
import retrofit2.Response

/**
 * Reads the error body of a failed proxy call
 */
class ProxyErrorResponseParser(private val moshi: Moshi = Moshi.Builder().build()) {

    /**
     * @return the error body of a failed meetings request, null when it has none
     */
    fun parseMeetingsErrorResponse(response: Response<ProxyMeetingResponse>): ProxyMeetingResponse? {
        val body = response.errorBody()?.string() ?: return null
        return try {
            moshi.adapter(ProxyMeetingResponse::class.java).fromJson(body)
        } catch (e: Exception) {
            null
        }
    }
}
