package com.pritelor.proxy.retrofit

import com.pritelor.proxy.auth.data.request.ProxyAuthRequestBody
import com.pritelor.proxy.auth.data.response.ProxyAuthResponse
import com.pritelor.proxy.favs.data.request.ProxyFavsRequestBody
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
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
}
