/*
 * Carries everything a share needs, packed as a Parcelable: a thumbnail bitmap, a title and a
 * link, plus optional labels whose icon and text may each be null.
 */
package com.pritelor.share.feature.data

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShareData(
    val thumbnail: Bitmap,
    val title: String,
    val eventName: Label? = null,
    val appName: Label? = null,
    val subtitles: List<Label> = emptyList(),
    val link: String,
) : Parcelable {
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class Label(
        @DrawableRes val icon: Int? = null,
        val text: String? = null,
    ) : Parcelable
}
