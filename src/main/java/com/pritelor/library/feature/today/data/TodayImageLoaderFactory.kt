package com.pritelor.library.feature.today.data

import android.content.Context
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.pritelor.core.model.AppInfoProvider

/**
 * The image loader of the Today screen's pictures
 */
open class TodayImageLoaderFactory(
    protected val context: Context,
    appInfoProvider: AppInfoProvider,
) : ImageLoaderFactory {
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(context).build()
}
