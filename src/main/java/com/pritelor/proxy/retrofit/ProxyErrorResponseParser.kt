package com.pritelor.proxy.retrofit

import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationDropSwapResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import com.squareup.moshi.Moshi
import retrofit2.Response

/**
 * Reads the error body of a failed proxy call
 */
class ProxyErrorResponseParser(private val moshi: Moshi = Moshi.Builder().build()) {

    /**
     * @return the error body of a failed meetings request, null when it has none
     */
    fun parseMeetingsErrorResponse(response: Response<ProxyMeetingResponse>): ProxyMeetingResponse? =
        parse(response, ProxyMeetingResponse::class.java)

    internal fun parseRegistrationGetErrorResponse(response: Response<ProxyRegistrationGetResponse>) =
        parse(response, ProxyRegistrationGetResponse::class.java)

    internal fun parseRegistrationErrorResponse(response: Response<ProxyRegistrationResponse>) =
        parse(response, ProxyRegistrationResponse::class.java)

    internal fun parseRegistrationErrorDropSwapResponse(response: Response<ProxyRegistrationDropSwapResponse>) =
        parse(response, ProxyRegistrationDropSwapResponse::class.java)

    private fun <T> parse(response: Response<T>, type: Class<T>): T? {
        val body = response.errorBody()?.string() ?: return null
        return try {
            moshi.adapter(type).fromJson(body)
        } catch (e: Exception) {
            null
        }
    }
}
