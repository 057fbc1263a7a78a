/*
 * Holds an ad banner's fixed values behind the IBanner accessors. loadPicture fetches the bitmap
 * from pictureUrl through ImageUtil and passes the listener along.
 */
package com.selbero.azimov.model.banner

import android.content.Context
import com.selbero.azimov.model.IBanner
import com.selbero.azimov.util.FileCache
import com.selbero.azimov.util.ImageUtil

class AdBanner(val serial: Long, val text: String, val sponsor: String, val urlLink: String, val pictureUrl: String, val altText: String) : IBanner {
    override fun serial() = serial

    override fun url_link() = urlLink

    /**
     * The context and both layout flags are ignored; the same URL is loaded in every case.
     */
    override fun loadPicture(context: Context?, isLandscape: Boolean, isTabletDualPane: Boolean, listener: FileCache.ListenerBitmap?) {
        // With an empty pictureUrl nothing is loaded, and the listener is never called.
        if (pictureUrl.length > 0) {
            ImageUtil.LoadBitmapFromUrl.with(pictureUrl, listener).run()
        }
    }

    override fun pictureUrl() = pictureUrl

    override fun name() = text

    override fun altText() = altText

    fun sponsor() = sponsor

    /**
     * Always returns an empty type name.
     */
    override fun getTypeName() = ""
}
