/*
 * Wraps a resolved Theme so that its values override built resources. For colors, integers and
 * strings, the resource's entry name, split on underscores, becomes a ThemeKey; if the Theme holds
 * that key, its value is used, and otherwise the resource is read. Images and videos are looked up
 * by ThemeKey in the Theme first and, when fallbackToBuild is set, among the built resources by
 * name.
 */
package com.pritelor.ui.theming.view

import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri

import com.pritelor.ui.theming.data.model.ThemeKey
import com.pritelor.ui.theming.domain.Theme
import com.selbero.azimov.model.Reflect
import com.pritelor.ui.theming.view.ViewTheme.Companion.PROPERTY_ALTTEXT
import com.pritelor.ui.theming.view.ViewTheme.Companion.PROPERTY_XXHDPI
import com.pritelor.ui.theming.view.ViewTheme.Companion.RESOURCETYPE_DRAWABLE
import com.pritelor.ui.theming.view.ViewTheme.Companion.RESOURCETYPE_RAW
import com.pritelor.ui.theming.view.ViewTheme.Companion.RESOURCETYPE_STRING

class DefaultViewTheme(
    private val delegate: Theme
) : ViewTheme {

    override fun getColor(context: Context, resId: Int): Int {
        validateResourceId(resId)
        val themeKey = createThemeKeyOrNull(context, resId)
        // Color.parseColor takes strings such as "#FF0000"; a value it rejects falls back to the
        // built color instead of failing.
        return if (themeKey != null && delegate.contains(themeKey)) {
            try {
                Color.parseColor(delegate.get<String>(themeKey))
            } catch (error: IllegalArgumentException) {
                context.resources.getColor(resId, context.theme)
            }
        } else {
            context.resources.getColor(resId, context.theme)
        }
    }

    override fun getInteger(context: Context, resId: Int): Int {
        validateResourceId(resId)
        val themeKey = createThemeKeyOrNull(context, resId)
        return if (themeKey != null && delegate.contains(themeKey)) {
            // A stored null falls back to the built integer; otherwise the string is parsed as a
            // decimal Int, e.g. "12" gives 12.
            delegate.get<String>(themeKey)?.toInt() ?: context.resources.getInteger(resId)
        } else {
            context.resources.getInteger(resId)
        }
    }

    override fun getDrawable(context: Context, resId: Int): Drawable {
        validateResourceId(resId)
        // Drawables are never overridden by the Theme; this reads only the built resource.
        return context.resources.getDrawable(resId, context.theme)
    }

    override fun getImage(context: Context, key: ThemeKey, fallbackToBuild: Boolean): ImageTheme? {
        val altKey = with (key) {
            ThemeKey(feature, item, type, PROPERTY_ALTTEXT)
        }
        val xxhdpiKey = with (key) {
            ThemeKey(feature, item, type, PROPERTY_XXHDPI)
        }
        // The lookup order is the exact key, then its xxhdpi variant, then the built drawable if
        // allowed. The first two take their alt text from the Theme's alt-text key, which gives
        // null when that key is absent.
        return if (delegate.contains(key)) {
            val uri = Uri.parse(delegate.get<String>(key))
            val altText = delegate.get<String>(altKey)
            ImageTheme(uri, altText)
        } else if (delegate.contains(xxhdpiKey)) {
            val uri = Uri.parse(delegate.get<String>(xxhdpiKey))
            val altText = delegate.get<String>(altKey)
            ImageTheme(uri, altText)
        } else if (fallbackToBuild) {
            val uri = getUri(context, key, RESOURCETYPE_DRAWABLE)
            uri?.let {
                val altResId = Reflect.getResourceId(RESOURCETYPE_STRING, altKey.asResourceName())
                if (altResId != 0) ImageTheme(it, getString(context, altResId))
                else ImageTheme(it)
            }
        } else {
            null
        }
    }

    override fun getVideoUri(
        context: Context,
        key: ThemeKey,
        fallbackToBuild: Boolean
    ): Uri? {
        return if (delegate.contains(key)) {
            Uri.parse(delegate.get<String>(key))
        } else if (fallbackToBuild) {
            var result = getUri(context, key, RESOURCETYPE_RAW)
            if (result != null) result else null
        } else {
            null
        }
    }

    override fun getString(context: Context, resId: Int): String {
        validateResourceId(resId)
        val themeKey = createThemeKeyOrNull(context, resId)
        return if (themeKey != null && delegate.contains(themeKey)) {
            // A key that is present but holds a null value still falls back to the built string.
            delegate.get<String>(themeKey) ?: context.resources.getString(resId)
        } else {
            context.resources.getString(resId)
        }
    }

    private fun getUri(context: Context, key: ThemeKey, resType: String): Uri? {
        val resId = Reflect.getResourceId(resType, key.asResourceName())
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

    private fun validateResourceId(resId: Int) {
        if (resId == 0) throw IllegalArgumentException("Invalid Resource ID given.")
    }

    private fun createThemeKey(ctx: Context, resId: Int): ThemeKey {
        val themeName = ctx.resources.getResourceEntryName(resId)
        // Only the first four parts are used, e.g. "home_banner_text_color_dark" gives feature
        // home, item banner, type text and attribute color.
        val (feature, item, type, attribute) = themeName.split('_')
        return ThemeKey(feature, item, type, attribute)
    }

    /**
     * Names with fewer than four parts, such as "app_name", give null, so callers read the plain
     * resource instead of hitting the destructuring in createThemeKey.
     */
    private fun createThemeKeyOrNull(ctx: Context, resId: Int): ThemeKey? =
        if (ctx.resources.getResourceEntryName(resId).split('_').size < 4) null
        else createThemeKey(ctx, resId)

}
