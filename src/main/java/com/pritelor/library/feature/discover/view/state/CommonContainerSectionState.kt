package com.pritelor.library.feature.discover.view.state

import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

/**
 * The colours that every Discover container shares: its title, subtitle and background
 */
open class CommonContainerSectionState(theme: DiscoverTheme) {
    val containerTitleTextColor = parseColor(theme.containerTitleTextColor)
    val containerSubtitleTextColor = parseColor(theme.containerSubtitleTextColor)
    val containerBackgroundColor = parseColor(theme.containerBackgroundColor)
}
