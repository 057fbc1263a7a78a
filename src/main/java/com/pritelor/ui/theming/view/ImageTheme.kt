package com.pritelor.ui.theming.view

import android.net.Uri

/**
 * Normalized version of an image theme, includes a [Uri] and
 * an optional [altText] to give some context about what is
 * currently shown.
 *
 * Can be used to render images in ImageViews or any similar
 * component.
 */
data class ImageTheme(
    val uri: Uri,
    val altText: String? = null
)
