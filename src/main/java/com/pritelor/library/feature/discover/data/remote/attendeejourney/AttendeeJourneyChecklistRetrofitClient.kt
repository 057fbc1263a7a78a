package com.pritelor.library.feature.discover.data.remote.attendeejourney

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.config.AttendeeJourneyChecklistConfig
import com.pritelor.library.feature.discover.data.RetrofitClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The attendee journey API's Retrofit: the checklist's base URL, with the event, cluster group and
 * sign-in headers of [DiscoverHeaderInterceptor]
 */
class AttendeeJourneyChecklistRetrofitClient(
    product: Product,
    config: AttendeeJourneyChecklistConfig
) : RetrofitClient {

    override val retrofitClient: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(config.baseUrl())
            .client(OkHttpClient.Builder().addInterceptor(DiscoverHeaderInterceptor(product[AppInfoProvider::class])).build())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }
}
