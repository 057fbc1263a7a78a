/*
 * Fetches theme data for one feature from a GET path built from four segments: cluster, app code,
 * event and feature. Retrofit URL-encodes each value before placing it in the path.
 */
package com.pritelor.api

import com.pritelor.api.model.ThemeServiceResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * The version hash goes into If-None-Match, so the server can answer 304 with no body. The
 * Response wrapper exposes that status. A null hash sends no header.
 */
interface ThemeServiceV1Api {

    // ************************************************************************************************
    // Theme *****************************************************************************************
    // ************************************************************************************************

    @GET("v1/{cluster}/{appcode}/{event}/{feature}")
    fun getTheme(
            @Path("cluster")   cluster: String,
            @Path("appcode")   appCode: String,
            @Path("event")     event: String,
            @Path("feature")   feature: String,
            @Header("If-None-Match") versionHash: String?
    ): Single<Response<ThemeServiceResponse>>
}
