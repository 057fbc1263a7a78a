/*
 * Declares a Retrofit endpoint that posts a login-email request as JSON to the magic-link path. It
 * returns a Single that emits the raw Response once. The Void body means callers judge the outcome
 * by the status code alone.
 */
package com.pritelor.api

import com.pritelor.auth.data.remote.EBSendLoginEmailRequest

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * A null reCAPTCHA token makes Retrofit leave that header out of the request.
 */
interface EventbaseV4Api {

    // ************************************************************************************************
    // Authentication ********************************************************************************
    // ************************************************************************************************

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("v4/public/attendees/magic-link")
    fun sendMagicLinkEmail(
            @Body body: EBSendLoginEmailRequest,
            @Header("g-recaptcha-response") token: String?
    ): Single<Response<Void>>

}
