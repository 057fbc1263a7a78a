/*
 * Fetches one feature's theme over Retrofit, using the cluster group, app code and event code from
 * the app info, and flattens each response item's properties into ThemeKey-to-value pairs. A 200
 * gives Success with the ETag as version hash, a 304 completes empty, and any other code emits an
 * error. A missing cluster group or event code fails before any request is made.
 */
package com.pritelor.ui.theming.data.remote

import com.pritelor.api.ThemeServiceV1Api
import com.pritelor.api.model.ThemeServiceResponse
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.ui.theming.data.model.ThemeKey
import io.reactivex.Maybe
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.HttpURLConnection

/**
 * Platform implementation of [ThemeService].
 */
class EBThemeService(
    okHttpClient: OkHttpClient,
    baseUrl: String,
    private val appInfoProvider: AppInfoProvider = Product.getInstance().getAppComponent(AppInfoProvider::class.java)
) : ThemeService {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /**
     * versionHash goes to the API along with the ids. A 304 reply completes the Maybe empty here
     * rather than emitting NoChange.
     */
    override fun getTheme(feature: String, versionHash: String?): Maybe<ThemeServiceResult> {
        val clusterGroup = appInfoProvider.getAppInfo().clusterGroup
        val appCode = appInfoProvider.getAppInfo().appCode
        val eventCode = appInfoProvider.getAppInfo().eventCode

        // appCode is not checked; only the cluster group and event code must be non-empty.
        if (clusterGroup.isNullOrEmpty() || eventCode.isNullOrEmpty()) {
            return Maybe.error(IllegalStateException("Missing cluster or event code."))
        }

        return retrofit
            .create(ThemeServiceV1Api::class.java)
            .getTheme(clusterGroup, appCode, eventCode, feature, versionHash)
            .toMaybe()
            .flatMap { mapResponse(feature, it) }
    }

    private fun mapResponse(feature: String, response: Response<ThemeServiceResponse>): Maybe<ThemeServiceResult> = when (response.code()) {
        HttpURLConnection.HTTP_OK -> {
            val themeValues = mutableMapOf<ThemeKey, String>()

            // A null body or null data still gives Success, with an empty map.
            response.body()?.data?.forEach { (itemKey, item) ->
                val type = item.type

                item.properties.forEach { (propKey, value) ->
                    val themeKey = ThemeKey(feature, itemKey, type, propKey)
                    themeValues[themeKey] = value
                }
            }

            // A missing ETag header becomes an empty version hash.
            Maybe.just(ThemeServiceResult.Success(themeValues.toMap(), response.headers().get("ETag") ?: ""))
        }
        HttpURLConnection.HTTP_NOT_MODIFIED -> Maybe.empty()
        else -> Maybe.error(Throwable("${response.errorBody()}"))
    }
}
