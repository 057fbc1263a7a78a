package com.pritelor.library.feature.discover.view.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil

/**
 * The Discover screen's own colours, and its navigation to the links of its containers
 */
open class DiscoverScreenState(
    val onIntent: (DiscoverViewIntent) -> Unit,
    theme: DiscoverTheme
) {
    val dateHeaderTextColor = parseColor(theme.dateHeaderTextColor)
    val containerCloseButtonTintColor = parseColor(theme.containerCloseButtonTintColor)

    open fun onNavigate(nav: Nav) {
        ReplaceInfoUtil.post(nav)
    }
}

@Composable
fun rememberDiscoverScreenState(onIntent: (DiscoverViewIntent) -> Unit, theme: DiscoverTheme): DiscoverScreenState =
    remember(onIntent, theme) { DiscoverScreenState(onIntent, theme) }
