/*
 * Builds a Segment Analytics client from a context and an API key through a fluent builder, and
 * build() returns null when no key is set. Before building, it sets the "tracked_attribution"
 * Boolean preference to true in Segment's preferences for that key.
 */
package com.pritelor.analytics2.data.segment

import android.content.Context

import com.segment.analytics.Analytics
import com.segment.analytics.BooleanPreference
import com.segment.analytics.internal.Utils
import com.selbero.azimov.services.ThreadManager

open class SegmentBuilder private constructor(private val context: Context) {

    companion object {
        fun with(context: Context): SegmentBuilder = SegmentBuilder(context)
    }

    private var apiKey: String = ""

    open fun apiKey(apiKey: String?): SegmentBuilder {
        // A null key is stored as empty, which makes build() return null.
        this.apiKey = apiKey.orEmpty()
        return this
    }

    open fun build(): com.segment.analytics.Analytics? = if (apiKey.isNotEmpty()) {
        val sharedPreferences = Utils.getSegmentSharedPreferences(context, apiKey)
        val attributionKey = "tracked_attribution"
        BooleanPreference(
            sharedPreferences,
            attributionKey,
            false
        ).set(true)
        Analytics.Builder(context, apiKey)
            .tag(apiKey)
            .networkExecutor(ThreadManager.network().executor)
            .build()
    } else {
        null
    }

}
