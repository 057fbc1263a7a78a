package com.pritelor.library.feature.discover.view.init

import android.net.Uri

/**
 * Reads the container of a Discover more link
 */
interface DiscoverNavParser {
    fun parseNavUri(uri: Uri): DiscoverMore
}
