/*
 * Forwards each DiscoverViewIntent to DiscoverFragment.onIntent, which hands it on to the view
 * model.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent

internal class DiscoverFragmentOnCreateViewClosure2x1x1x3(
    private val receiver: DiscoverFragment
) : (DiscoverViewIntent) -> Unit {
    override fun invoke(p1: DiscoverViewIntent) {
        receiver.onIntent(p1)
    }
}
