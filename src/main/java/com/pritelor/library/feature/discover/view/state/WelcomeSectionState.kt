/*
 * Supplies the welcome banner's colours. Text and button colours are parsed from the theme when
 * the state is built, while the two-stop gradient is recomputed from theme and config on every
 * call to gradientColors.
 */
package com.pritelor.library.feature.discover.view.state

import androidx.compose.ui.graphics.Color
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

open class WelcomeSectionState(
    private val theme: DiscoverTheme,
    private val config: DiscoverConfig
) {

    // MARK: - Gradient
    fun gradientColors(): List<Color> {
        val topColor = parseColor(theme.topOpacityColor)
        val bottomColor = parseColor(theme.bottomOpacityColor)
        val topAlpha = config.layerTopOpacityValue()
        val bottomAlpha = config.layerBottomOpacityValue()

        // Each stop keeps its theme colour's RGB but takes its alpha from config; for example, a
        // top value of 0.6 yields the top colour at 60% opacity.
        return listOf(
            topColor.copy(alpha = topAlpha),
            bottomColor.copy(alpha = bottomAlpha)
        )
    }

    // MARK: - Title Colors
    val titleTextColor = parseColor(theme.welcomeTitleTextColor)

    val subtitleTextColor = parseColor(theme.welcomeSubtitleTextColor)

    // MARK: - Action Button Colors
    val buttonTextColor = parseColor(theme.welcomeActionButtonTextColor)
    val buttonBackgroundColor = parseColor(theme.welcomeActionButtonBgColor)
    val transparencyLayerEnabled = config.transparencyLayerEnabled()

    fun parseHexColor(hexColor: String): Color {
        // android.graphics.Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything it cannot read.
        return parseColor(android.graphics.Color.parseColor(hexColor))
    }
}
