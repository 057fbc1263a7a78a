package com.pritelor.library.feature.sponsorship.data.remote

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.library.feature.sponsorship.data.model.SponsorshipData
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The sponsorship service (on CONFIG_sponsorship_service_base_url): the sponsorships of the current event
 */
open class SponsorshipService(baseUrl: String, protected val appInfoProvider: AppInfoProvider) {

    protected interface Api {
        @GET("sponsorships/{event}")
        suspend fun get(@Path("event") eventCode: String): SponsorshipData
    }

    protected val api: Api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)

    open suspend fun get(): SponsorshipData? = appInfoProvider.getAppInfo().eventCode?.let { api.get(it) }
}
