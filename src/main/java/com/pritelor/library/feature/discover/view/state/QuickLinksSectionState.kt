/*
 * Parses the quick-links overlay and font colours from the theme once, when the state is built,
 * and adds them to the shared container state.
 */
package com.pritelor.library.feature.discover.view.state

import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

open class QuickLinksSectionState(
    theme: DiscoverTheme,
    config: DiscoverConfig
) : CommonContainerSectionState(theme) {

    val quickLinksDarkOverlayColor = parseColor(theme.quickLinksDarkOverlayColor)
    val quickLinksFontColor = parseColor(theme.quickLinksFontColor)
}
