/*
 * Wraps DiscoverActionBarHelper.enableFullScreen as a plain (FragmentActivity) -> Unit value, so
 * the method can be passed as a callback.
 */
package com.pritelor.library.feature.discover.view

import androidx.fragment.app.FragmentActivity
import com.pritelor.library.feature.discover.util.DiscoverActionBarHelper

internal class DiscoverFragmentOnCreateViewClosure2x1x1x1(
    private val receiver: DiscoverActionBarHelper
) : (FragmentActivity) -> Unit {
    override fun invoke(p1: FragmentActivity) {
        receiver.enableFullScreen(p1)
    }
}
