/*
 * Lets analytics events reach DiscoverFragment.makeTrackCall through a (TrackEvent) -> Unit
 * callback.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.analytics2.domain.TrackEvent

internal class DiscoverFragmentOnCreateViewClosure2x1x1x4(
    private val receiver: DiscoverFragment
) : (TrackEvent) -> Unit {
    override fun invoke(p1: TrackEvent) {
        receiver.makeTrackCall(p1)
    }
}
