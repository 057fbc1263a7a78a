/*
 * Passes each Int it receives straight to DiscoverActionBarHelper.onScroll, for use as an (Int) ->
 * Unit callback.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.library.feature.discover.util.DiscoverActionBarHelper

internal class DiscoverFragmentOnCreateViewClosure2x1x1x2(
    private val receiver: DiscoverActionBarHelper
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        receiver.onScroll(p1)
    }
}
