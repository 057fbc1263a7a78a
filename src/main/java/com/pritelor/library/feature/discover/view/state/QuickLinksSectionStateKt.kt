/*
 * Caches a QuickLinksSectionState across recompositions. Because theme and config are remember
 * keys, a new instance is built whenever either argument differs from the previous call.
 */
@file:JvmName("QuickLinksSectionStateKt")

package com.pritelor.library.feature.discover.view.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

@Composable
fun rememberQuickLinksSectionState(
    theme: DiscoverTheme,
    config: DiscoverConfig
) : QuickLinksSectionState {
    return remember(theme, config) { QuickLinksSectionState(theme, config) }
}
