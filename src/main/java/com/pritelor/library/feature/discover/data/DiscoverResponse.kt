/*
 * Represents the result of a discover screen request: parsed data (which may be null), not
 * modified, not found, or an error with title, code, status, detail and cause.
 */
package com.pritelor.library.feature.discover.data

import com.pritelor.library.feature.discover.data.model.DiscoverScreenDTO

sealed class DiscoverResponse {

    data class Data(val data: DiscoverScreenDTO?): DiscoverResponse()

    object NotModified: DiscoverResponse()

    object NotFound: DiscoverResponse()

    data class Error(val title: String = "",
                     val code: String = "",
                     val status: Int = 0,
                     val detail: String = "",
                     val error: Throwable? = null): DiscoverResponse()

}
