package com.pritelor.library.feature.discover.view.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

/** The font of the Discover screens' texts */
val defaultFontFamily: FontFamily = FontFamily.Default

/** The font of their titles, which set a bold weight */
val boldFontFamily: FontFamily = FontFamily.Default

/**
 * The Material theme of the Discover screens, light or dark
 */
@Composable
fun DiscoverScreenTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    MaterialTheme(
        colors = if (darkTheme) {
            darkColors(primary = Purple200, primaryVariant = Purple700, secondary = Teal200)
        } else {
            lightColors(primary = Purple500, primaryVariant = Purple700, secondary = Teal200)
        },
        content = content
    )
}
