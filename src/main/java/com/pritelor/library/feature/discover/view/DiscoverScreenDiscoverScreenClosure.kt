/*
 * Singleton function object taking a Nav whose invoke discards its argument and does nothing.
 */
package com.pritelor.library.feature.discover.view

import com.selbero.azimov.pojo.Nav

/** Shared no-op navigation callback. */
internal object DiscoverScreenDiscoverScreenClosure : (Nav) -> Unit {
    override fun invoke(nav: Nav) {
    }
}
