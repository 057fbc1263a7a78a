package com.pritelor.analytics2.data.segment

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.util.DebugUtil

/**
 * Segment's configuration: the write key of the app, a debug build's own one
 */
class SegmentConfig(private val context: Context) {

    fun getApiKey(): String = context.getString(
        if (DebugUtil.isDebugBuild()) R.string.segment_analytics_api_key_debug else R.string.segment_analytics_api_key
    )
}
