/*
 * Renders the fragment's Discover screen by reading its theme, config, both semantics objects and
 * view model on each invocation and passing them to DiscoverScreen. Callbacks are small closure
 * objects: two wrap the fragment's actionBarHelper, three wrap the fragment itself, and
 * launchLogin is passed through unchanged.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.runtime.Composable
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.view.model.DiscoverViewModel
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

/**
 * Compose content of [DiscoverFragment]: renders [DiscoverScreen] with the fragment's
 * theme, config, semantics and view model, wiring its callbacks back to the fragment.
 */
internal class DiscoverFragmentOnCreateViewClosure2x1x1(
    private val fragment: DiscoverFragment,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Fragment properties are read each time invoke runs, not captured at construction.
        val theme: DiscoverTheme = fragment.theme
        val config: DiscoverConfig = fragment.config
        val semantics: DiscoverSemantics = fragment.semantics
        val attendeeJourneySemantics: AttendeeJourneySemantics = fragment.attendeeJourneySemantics
        val viewModel: DiscoverViewModel = fragment.viewModel
        // Arguments are positional, so their order must match DiscoverScreen's parameters; note
        // that the x5 closure comes before launchLogin and x4 after it.
        DiscoverScreen(
            theme,
            config,
            semantics,
            attendeeJourneySemantics,
            viewModel,
            DiscoverFragmentOnCreateViewClosure2x1x1x1(fragment.actionBarHelper),
            DiscoverFragmentOnCreateViewClosure2x1x1x2(fragment.actionBarHelper),
            DiscoverFragmentOnCreateViewClosure2x1x1x3(fragment),
            DiscoverFragmentOnCreateViewClosure2x1x1x5(fragment),
            fragment.launchLogin,
            DiscoverFragmentOnCreateViewClosure2x1x1x4(fragment),
        )
    }
}
