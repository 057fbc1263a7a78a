package com.pritelor.library.feature.favorites.data.mapper

import android.database.Cursor
import com.pritelor.library.feature.favorites.data.model.Banner

/**
 * Reads a [Banner] from a row of the banners query (the alt text column may be missing)
 */
open class BannerMapperFromCursor {

    open fun transformBanner(cursor: Cursor): Banner = Banner(
        serial = cursor.getLong(cursor.getColumnIndexOrThrow("serial")),
        text = cursor.string("text"),
        sponsor = cursor.string("sponsor"),
        linkUrl = cursor.string("link_url"),
        pictureUrl = cursor.string("picture_url"),
        altText = cursor.string("alt_text")
    )

    private fun Cursor.string(column: String): String =
        getColumnIndex(column).takeIf { it >= 0 }?.let { getString(it) }.orEmpty()
}
