/*
 * Wraps a Glide request as a suspend function of a CoroutineScope. The function fetches one quick
 * link's image as a Bitmap using the given RequestOptions.
 */
package com.pritelor.library.feature.discover.view.model.quicklinks

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLink
import kotlinx.coroutines.CoroutineScope

// Loads the quick link image synchronously through Glide.
internal class QuickLinksSectionQuickLinkItemBitmapClosure4x1 internal constructor(
    private val context: Context,
    private val quickLink: QuickLink,
    private val requestOptions: RequestOptions,
) : suspend (CoroutineScope) -> Bitmap {
    /**
     * get() blocks the calling thread and never uses the scope, and Glide rejects get() on the
     * main thread. A failed load throws from get() instead of returning a value.
     */
    override suspend fun invoke(scope: CoroutineScope): Bitmap = Glide
        .with(context)
        .asBitmap()
        .load(quickLink.imageUrl)
        .apply(requestOptions)
        .submit()
        .get()
}
