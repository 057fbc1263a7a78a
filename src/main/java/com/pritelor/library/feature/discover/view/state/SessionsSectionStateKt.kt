/*
 * Keeps one SessionsSectionState for the composition. The remember call has no keys, so a changed
 * theme or semantics on a later call is ignored in favour of the first instance.
 */
@file:JvmName("SessionsSectionStateKt")

package com.pritelor.library.feature.discover.view.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

@Composable
fun rememberSessionsSectionState(
    theme: DiscoverTheme,
    semantics: DiscoverSemantics
) : SessionsSectionState {
    return remember { SessionsSectionState(theme, semantics) }
}
