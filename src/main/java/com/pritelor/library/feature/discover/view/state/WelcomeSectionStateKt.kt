/*
 * Keeps one WelcomeSectionState for the composition. The remember call has no keys, so later calls
 * with a different theme or config still return the first instance.
 */
@file:JvmName("WelcomeSectionStateKt")

package com.pritelor.library.feature.discover.view.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

@Composable
fun rememberWelcomeSectionState(
    theme: DiscoverTheme,
    config: DiscoverConfig
) : WelcomeSectionState {
    return remember { WelcomeSectionState(theme, config) }
}
