/*
 * Serves theme values straight from the app's built resources. Color, integer, drawable and string
 * lookups reject id 0 and then read Resources. Image and video lookups ask Reflect for a resource
 * id by the key's resource name and turn it into an android.resource URI, or return null when the
 * id is 0.
 */
package com.pritelor.ui.theming.view

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri

import com.pritelor.ui.theming.data.model.ThemeKey
import com.selbero.azimov.model.Reflect
import com.pritelor.ui.theming.view.ViewTheme.Companion.PROPERTY_ALTTEXT
import com.pritelor.ui.theming.view.ViewTheme.Companion.RESOURCETYPE_DRAWABLE
import com.pritelor.ui.theming.view.ViewTheme.Companion.RESOURCETYPE_RAW
import com.pritelor.ui.theming.view.ViewTheme.Companion.RESOURCETYPE_STRING

class BuildViewTheme : ViewTheme {

    override fun getColor(context: Context, resId: Int): Int {
        validateResourceId(resId)
        return context.resources.getColor(resId, context.theme)
    }

    override fun getInteger(context: Context, resId: Int): Int {
        validateResourceId(resId)
        return context.resources.getInteger(resId)
    }

    override fun getDrawable(context: Context, resId: Int): Drawable {
        validateResourceId(resId)
        return context.resources.getDrawable(resId, context.theme)
    }

    override fun getImage(context: Context, key: ThemeKey, fallbackToBuild: Boolean): ImageTheme? {
        // The alt text uses the same feature, item and type with PROPERTY_ALTTEXT as its
        // attribute, so it is found as a string resource named like the drawable.
        val altKey = with (key) {
            ThemeKey(feature, item, type, PROPERTY_ALTTEXT)
        }
        val resId = Reflect.getResourceId(RESOURCETYPE_DRAWABLE, key.asResourceName())
        val altResId = Reflect.getResourceId(RESOURCETYPE_STRING, altKey.asResourceName())
        // Without a drawable there is no image, even if an alt text string exists.
        if (resId == 0) return null

        val uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.packageName)
            .path(resId.toString(10))
            .build()

        // Return the normalized image theme now with or without a translation
        return if (altResId != 0) ImageTheme(uri, getString(context, altResId))
        else ImageTheme(uri)
    }

    override fun getVideoUri(context: Context, key: ThemeKey, fallbackToBuild: Boolean): Uri? {
        val resId = Reflect.getResourceId(RESOURCETYPE_RAW, key.asResourceName())
        if (resId != 0) {
            return with (Uri.Builder()) {
                scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                authority(context.packageName)
                path(resId.toString(10))
                build()
            }
        }
        return null
    }

    override fun getString(context: Context, resId: Int): String {
        validateResourceId(resId)
        return context.resources.getString(resId)
    }

    /**
     * Id 0 is never a valid Android resource id, so it is rejected here before Resources is
     * called.
     */
    private fun validateResourceId(resId: Int) {
        if (resId == 0) throw IllegalArgumentException("Invalid Resource ID given.")
    }

}
