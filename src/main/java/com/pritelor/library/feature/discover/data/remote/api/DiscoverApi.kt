package com.pritelor.library.feature.discover.data.remote.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * The discover API: the screen of a Discover sequence
 */
interface DiscoverApi {

    @GET("sequences/{sequence_id}")
    suspend fun getDiscoverSequence(
        @Path("sequence_id") discoverSequenceId: String,
        @Header("If-None-Match") etag: String?
    ): Response<DiscoverApiResponse>
}
