/*
 * Passes each Nav it is given directly to the DiscoverScreenState's onNavigate and does nothing
 * else.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.selbero.azimov.pojo.Nav

internal class DiscoverScreenDiscoverScreenClosure7x5x3(private val state: DiscoverScreenState) : (Nav) -> Unit {
    override fun invoke(nav: Nav) {
        state.onNavigate(nav)
    }
}
