package com.pritelor.core.settings

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selbero.azimov.model.KeyValueDbTable
import com.selbero.azimov.util.FileCache

/**
 * Image settings: the settings table of the schedule database may hold the URL of an image
 * that replaces the app's drawable.
 */
class BitmapSettings(
    private val context: Context,
    private val table: KeyValueDbTable?
) {

    /**
     * @return the cached image of the URL set for the key (as `ANDROID_<key>` or `<key>`), else the
     * drawable [resId]; scaled to the height of the dimension [defaultDimenResId]
     */
    fun get(key: String, resId: Int, defaultDimenResId: Int): Bitmap? {
        val url = table?.get("ANDROID_$key") ?: table?.get(key)
        val file = url?.let { FileCache.getInstance().getFileCached(it) }
        val bitmap = file?.let { BitmapFactory.decodeFile(it.path) }
            ?: BitmapFactory.decodeResource(context.resources, resId)
            ?: return null
        val height = context.resources.getDimensionPixelSize(defaultDimenResId)
        return Bitmap.createScaledBitmap(bitmap, bitmap.width * height / bitmap.height, height, true)
    }
}
