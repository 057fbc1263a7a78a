package com.pritelor.library.feature.discover.view

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that switches the screen to full screen mode.
 */
internal fun DiscoverScreenDiscoverScreenClosure7x5x1x1(
    enableFullScreen: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    enableFullScreen()
}
