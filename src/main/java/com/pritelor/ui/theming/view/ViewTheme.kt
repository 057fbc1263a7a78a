package com.pritelor.ui.theming.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri

import com.pritelor.ui.theming.data.model.ThemeKey

/**
 * This abstraction on top of the Android Theming system should provide a way
 * to theme different Views and other elements like drawables easily without
 * having the need to add white-labeling logic to every possible View or
 * Context.
 */
interface ViewTheme {

    companion object {
        /**
         * Android resource type names, passed to Reflect.getResourceId.
         */
        const val RESOURCETYPE_RAW = "raw"
        const val RESOURCETYPE_DRAWABLE = "drawable"
        const val RESOURCETYPE_STRING = "string"

        /**
         * Attributes of sibling keys: xxhdpi is the alternate image key tried when the plain key
         * is absent, and alt_text holds the image's description.
         */
        const val PROPERTY_XXHDPI = "xxhdpi"
        const val PROPERTY_ALTTEXT = "alt_text"
    }

    fun getColor(context: Context, resId: Int): Int

    fun getInteger(context: Context, resId: Int): Int

    fun getDrawable(context: Context, resId: Int): Drawable

    /**
     * With fallbackToBuild true, keys missing from the theme are looked up in packaged resources;
     * false yields null instead.
     */
    fun getImage(context: Context, key: ThemeKey, fallbackToBuild: Boolean = true): ImageTheme?

    fun getVideoUri(context: Context, key: ThemeKey, fallbackToBuild: Boolean = true): Uri?

    fun getString(context: Context, resId: Int): String

}
