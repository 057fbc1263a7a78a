/*
 * Accepts any discover view intent and discards it, returning Unit with no side effects.
 */
package com.pritelor.library.feature.discover.view.discovermore

import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent

internal object DiscoverMoreScreenDiscoverMoreScreenDiscoverScreenStateClosure : (DiscoverViewIntent) -> Unit {
    override fun invoke(p1: DiscoverViewIntent) = Unit
}
