/*
 * Fetches the event list for an app code, stores a few app-wide settings taken from the response,
 * and returns the events as EventDTOs. call builds the URL with buildUrl and runs the request. It
 * decodes the body with the lenient ClusterGuide adapter, clears the prefs cache, and passes the
 * cluster group and store upgrade URLs to appInfoProvider. It then maps the featured, regular and
 * private events through asEventDTO into a single list. The base URL and the HTTP client are
 * constructor defaults, so callers can substitute their own.
 */
package com.pritelor.multievent.data

import android.net.Uri
import com.pritelor.core.http.UriCompat
import com.pritelor.core.http.json.ExtraAdapter
import com.pritelor.core.http.json.ZoneIdJsonAdapter
import com.pritelor.core.http.json.ZonedDateTimeJsonAdapter
import com.pritelor.core.http.okhttp.EbOkHttp
import com.pritelor.core.model.AppInfoProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.util.Log
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException

open class DefaultEventApi @JvmOverloads constructor(
        private val appInfoProvider: AppInfoProvider,
        private val baseUrl: String = EbApiEndpoint.getBaseUrl(),
        private val okHttpClient: OkHttpClient =
                EbOkHttp.Builder()
                        .certificatePinner()
                        .connectionTimeOut(60, TimeUnit.SECONDS)
                        .appInfo(appInfoProvider)
                        .build()
) : EventApi {

    /**
     * ClusterGuideJsonAdapter looks up its nested adapters from this Moshi, so it must carry the
     * date, zone and extra adapters before being passed in.
     */
    private val moshi = Moshi.Builder().add(ZonedDateTimeJsonAdapter()).add(ZoneIdJsonAdapter())
        .add(ExtraAdapter()).build()
    /**
     * lenient() makes the reader accept JSON that strict parsing would reject.
     */
    private val adapter: JsonAdapter<ClusterGuide> = ClusterGuideJsonAdapter(moshi).lenient()

    /**
     * The request runs synchronously through execute(), and use closes the response whether the
     * block returns or throws.
     */
    override suspend fun call(appCode: String): List<EventDTO> = okHttpClient.newCall(
            Request.Builder().url(buildUrl(appCode)).build()
    ).execute().use { response ->
        Log.i(TAG, "Called ${UriCompat.toSafeString(Uri.parse(response.request.url.toString()))}")
        // A missing body becomes an empty string, so the check below treats it the same as an
        // empty body.
        val body = response.body?.string() ?: ""
        if (!response.isSuccessful || body.isEmpty()) {
            // A non-2xx status or an empty body is reported as a plain Throwable carrying the HTTP
            // reason phrase.
            throw Throwable(response.message)
        }
        val guide = try {
            // Only org.json's JSONException is caught here; Moshi exceptions, such as the one
            // raised for a missing required key, propagate to the caller.
            adapter.fromJson(body)
        } catch (e: JSONException) {
            Log.e(TAG, "An error occurred parsing the cluster call. Best to check the response.")
            // After this fallback, call still clears the cache, sets the three values to null and
            // returns an empty list.
            ClusterGuide(emptyList(), emptyList(), emptyList(), emptyMap(), emptyMap())
        }
        // fromJson returns null for a body that is the JSON literal null, which turns into an
        // IllegalStateException here.
        checkNotNull(guide) { "No valid cluster call was returned" }
        // Clear the prefs cache
        PrefsCache.getInstance().clearPrefsCache()
        // Map values are decoded as untyped JSON, so a numeric cluster_group of 3 arrives as the
        // Double 3.0 and is stored as "3.0"; a missing key passes null.
        appInfoProvider.setClusterGroup(guide.meta["cluster_group"]?.toString())
        appInfoProvider.setPlayStoreUpgradeUrl(guide.app["url_android"]?.toString())
        appInfoProvider.setAppStoreUpgradeUrl(guide.app["url_iphone"]?.toString())
        // The output order is featured, then regular, then private; an event listed in two groups
        // yields two DTOs.
        return@use guide.featured.map { asEventDTO(it, featured = true) } +
                guide.events.map { asEventDTO(it) } +
                guide.`private`.map { asEventDTO(it, isPrivate = true) }
    }

    /**
     * For example, zh_CN maps to "zhhans", zh_HK and zh_TW map to "zhhant", and fr_FR sends only
     * "fr".
     */
    private fun buildUrl(appCode: String): HttpUrl {
        val userLocale = Locale.getDefault()
        var language = userLocale.language
        if (userLocale.toString() == "zh_CN") {
            language = "zhhans"
        } else if (userLocale.toString() == "zh_HK" || userLocale.toString() == "zh_TW") {
            language = "zhhant"
        }
        // The trailing slash in the path string keeps the final "/" in the URL; HttpUrl encodes
        // the query values, so an appCode containing "&" cannot add extra parameters.
        return baseUrl.toHttpUrl()
            .newBuilder()
            .addPathSegments("v1/admin/info/cluster/guides/")
            .addQueryParameter("lang", language)
            .addQueryParameter("cid", appCode)
            .addQueryParameter("legacy", "0")
            .addQueryParameter("method", "pid_featured_category_json")
            .build()
    }

    /**
     * featured only sets a flag, and privateCodes is filled only when isPrivate is true; otherwise
     * an empty set is passed.
     */
    private fun asEventDTO(clusterEvent: ClusterEvent, featured: Boolean = false, isPrivate: Boolean = false): EventDTO {
        // Because this is a set, a private_code of "A" with private_codes ["A", "", "B"] yields
        // {A, B}.
        val privateCodes: MutableSet<String> = HashSet()
        if (isPrivate) {
            // Consolidate private_code and the non-empty entries of private_codes into one set.
            if (clusterEvent.private_code?.isNotEmpty() == true) {
                privateCodes.add(clusterEvent.private_code)
            }

            clusterEvent.private_codes?.filter { it.isNotEmpty() }?.let {
                privateCodes.addAll(it)
            }
        }

        // The arguments are positional up to the null, so they must follow EventDTO's constructor
        // order; the integer flags active, login_required and magic_link_enabled count as true for
        // any non-zero value, and privateCode is kept only for the private list.
        return EventDTO(
                clusterEvent.id,
                clusterEvent.title,
                clusterEvent.start_date_tz,
                clusterEvent.end_date_tz,
                clusterEvent.tz,
                clusterEvent.city,
                clusterEvent.country,
                clusterEvent.gps_lat,
                clusterEvent.gps_lng,
                clusterEvent.image_url,
                clusterEvent.thumb_image,
                clusterEvent.background_image_url,
                clusterEvent.description,
                clusterEvent.website,
                clusterEvent.venue,
                clusterEvent.active != 0,
                clusterEvent.original_id,
                clusterEvent.original_code,
                clusterEvent.registration_url,
                clusterEvent.password_reset_page_url,
                clusterEvent.extra?.authUrl,
                clusterEvent.extra?.authToken,
                clusterEvent.login_required != 0,
                clusterEvent.extra?.value,
                clusterEvent.magic_link_enabled != 0,
                null,
                featured = featured,
                privateCode = if (isPrivate) clusterEvent.private_code else null,
                privateCodes = privateCodes,
                minAndroidVersion = clusterEvent.min_android_build_version
        )
    }

    companion object {
        /**
         * Used as the log tag for every Log call in this class.
         */
        const val TAG = "DefaultEventApi"
    }
}
