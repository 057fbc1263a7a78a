package com.pritelor.library.feature.discover.data

import retrofit2.Retrofit

/**
 * The Retrofit of one of the discover APIs
 */
interface RetrofitClient {
    val retrofitClient: Retrofit
}
