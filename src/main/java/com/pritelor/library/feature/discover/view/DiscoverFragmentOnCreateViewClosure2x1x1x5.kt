/*
 * Forwards a Nav to onShowMore with the fragment's activity; requireActivity throws if the
 * fragment is detached.
 */
package com.pritelor.library.feature.discover.view

import com.selbero.azimov.pojo.Nav

internal class DiscoverFragmentOnCreateViewClosure2x1x1x5(
    private val fragment: DiscoverFragment
) : (Nav) -> Unit {
    override fun invoke(p1: Nav) {
        fragment.onShowMore(p1, fragment.requireActivity())
    }
}
