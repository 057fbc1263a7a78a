/*
 * Returns a bound reference to discoverScreenState's onNavigate, so every Nav passed in goes to
 * that instance.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.selbero.azimov.pojo.Nav

internal fun DiscoverScreenDiscoverScreenClosure7x5x13(discoverScreenState: DiscoverScreenState): (Nav) -> Unit =
  discoverScreenState::onNavigate
