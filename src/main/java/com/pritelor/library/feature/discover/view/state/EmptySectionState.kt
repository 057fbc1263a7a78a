package com.pritelor.library.feature.discover.view.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

/**
 * The texts, colours and link of the view that an empty Discover screen shows
 */
open class EmptySectionState(theme: DiscoverTheme, semantics: DiscoverSemantics) : CommonContainerSectionState(theme) {
    val title = semantics.emptyTitle()
    val subtitle = semantics.emptySubtitle()
    val buttonTitle = semantics.emptyButtonTitle()
    val buttonLink = semantics.emptyButtonLink()

    val titleTextColor = parseColor(theme.emptyTitleTextColor)
    val subtitleTextColor = parseColor(theme.emptySubtitleTextColor)
    val buttonTextColor = parseColor(theme.emptyActionButtonTextColor)
    val buttonBackgroundColor = parseColor(theme.emptyActionButtonBgColor)
}

@Composable
fun rememberEmptySectionState(theme: DiscoverTheme, semantics: DiscoverSemantics): EmptySectionState =
    remember(theme, semantics) { EmptySectionState(theme, semantics) }
