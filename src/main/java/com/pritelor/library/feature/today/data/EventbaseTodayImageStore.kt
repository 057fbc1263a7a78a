package com.pritelor.library.feature.today.data

import android.content.Context
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.library.feature.today.TodayConfig
import java.time.ZonedDateTime

/**
 * The header's picture of the event: the [TodayConfig.imagePath] on the event platform's server
 */
open class EventbaseTodayImageStore(
    context: Context,
    protected val config: TodayConfig,
    protected val appInfoProvider: AppInfoProvider,
) : TodayImageStore {
    override fun imageUrl(time: ZonedDateTime): String? = config.imagePath.takeIf { it.isNotEmpty() }?.let { path ->
        appInfoProvider.getAppInfo().eventbaseUri.buildUpon().appendEncodedPath(path).build().toString()
    }
}
