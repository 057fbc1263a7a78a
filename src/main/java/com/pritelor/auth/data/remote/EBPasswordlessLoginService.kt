/*
 * Sends magic link login emails through Retrofit with Gson and RxJava2, turning each HTTP outcome
 * into a SendEmailResult rather than an error.
 */
package com.pritelor.auth.data.remote

import com.pritelor.api.EventbaseV4Api
import com.pritelor.auth.data.model.SendEmailResult

import io.reactivex.Single

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class EBPasswordlessLoginService(okHttpClient: OkHttpClient, baseUrl: String) : PasswordlessLoginService {
    /**
     * Built once per service, so every call shares the same base URL and client.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * HTTP error responses still reach map: a 429 yields SendEmailResult(false, true), a 200
     * yields (true, false), and failures in the request or mapping become SendEmailResult(false).
     */
    override fun sendLoginEmail(eventCode: String, email: String, token: String?): Single<SendEmailResult> =
            retrofit.create(EventbaseV4Api::class.java).sendMagicLinkEmail(EBSendLoginEmailRequest(eventCode, email), token)
                    // HTTP 429 means the request was throttled
                    .map { response -> SendEmailResult(response.isSuccessful, response.code() == 429) }
                    .onErrorReturn { SendEmailResult(false) }
}
