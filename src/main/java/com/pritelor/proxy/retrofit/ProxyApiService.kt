package com.pritelor.proxy.retrofit

import com.pritelor.proxy.auth.data.request.ProxyAuthRequestBody
import com.pritelor.proxy.auth.data.response.ProxyAuthResponse
import com.pritelor.proxy.contactme.data.ProxySubmitContactMeRequest
import com.pritelor.proxy.contactme.data.ProxySubmitContactMeResponse
import com.pritelor.proxy.favs.data.request.ProxyFavsRequestBody
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.registration.request.ProxyRegistrationDropSwapRequest
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.registration.response.ProxyRegistrationDropSwapResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import com.pritelor.proxy.websurvey.ProxyWebSurveyResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit API of the proxy. Each call sends the API version ("v") and the event code ("e").
 */
internal interface ProxyApiService {

    @POST("auth/login")
    suspend fun login(
        @Query("v") v: String,
        @Query("e") e: String,
        @Body body: ProxyAuthRequestBody
    ): Response<ProxyAuthResponse>

    @POST("favorites/sync")
    suspend fun syncFavorites(
        @Query("v") eapiVersion: String,
        @Query("e") eventCode: String,
        @Header("X-EB-sso-id") ssoId: String,
        @Header("X-EB-sso-token") ssoToken: String,
        @Body body: ProxyFavsRequestBody
    ): Response<ProxyFavsResponse>

    @GET("meetings")
    suspend fun getMeetings(
        @Query("v") eapiVersion: String,
        @Query("e") eventCode: String,
        @Header("X-EB-sso-id") ssoId: String,
        @Header("X-EB-sso-token") ssoToken: String
    ): Response<ProxyMeetingResponse>

    @GET("websurveys")
    suspend fun getWebSurveys(
        @Query("v") eapiVersion: String,
        @Query("e") eventCode: String,
        @Header("X-EB-sso-id") ssoId: String,
        @Header("X-EB-sso-token") ssoToken: String
    ): Response<ProxyWebSurveyResponse>

    @POST("contactme")
    suspend fun submitContactMe(
        @Query("v") eapiVersion: String,
        @Query("e") eventCode: String,
        @Header("X-EB-sso-id") ssoId: String,
        @Header("X-EB-sso-token") ssoToken: String,
        @Body body: ProxySubmitContactMeRequest
    ): Response<ProxySubmitContactMeResponse>

    @GET("registrations")
    suspend fun getRegistrations(
        @Query("v") locale: String,
        @Query("e") eventCode: String,
        @Header("X-EB-sso-id") ssoId: String,
        @Header("X-EB-sso-token") ssoToken: String
    ): Response<ProxyRegistrationGetResponse>

    /** [action] is "register" or "cancel" */
    @POST("registrations/{action}")
    suspend fun putRegistration(
        @Path("action") action: String,
        @Query("v") locale: String,
        @Query("e") eventCode: String,
        @Header("X-EB-sso-id") ssoId: String,
        @Header("X-EB-sso-token") ssoToken: String,
        @Body body: ProxyRegistrationRequest
    ): Response<ProxyRegistrationResponse>

    @POST("registrations/dropswap")
    suspend fun dropAndSwapRegistrations(
        @Query("v") locale: String,
        @Query("e") eventCode: String,
        @Header("X-EB-sso-id") ssoId: String,
        @Header("X-EB-sso-token") ssoToken: String,
        @Body body: ProxyRegistrationDropSwapRequest
    ): Response<ProxyRegistrationDropSwapResponse>
}
