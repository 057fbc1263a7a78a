package com.pritelor.library.feature.discover.view.init

import android.net.Uri
import com.pritelor.library.feature.discover.domain.SourceType
import com.pritelor.library.feature.discover.domain.TimeframeType
import com.pritelor.library.feature.discover.view.model.container.ContainerType

/**
 * [DiscoverNavParser] of the links that the Discover containers give their "show more"
 * (`/discoverv2_more?id=&type=&title=&discover_name=&obj_type=&sub_type=&source=&timeframe=&list_id=`)
 */
class DefaultDiscoverNavParser : DiscoverNavParser {

    override fun parseNavUri(uri: Uri): DiscoverMore = DiscoverMore(
        id = uri.getQueryParameter("id").orEmpty(),
        type = ContainerType.from(uri.getQueryParameter("type")),
        containerTitle = uri.getQueryParameter("title").orEmpty(),
        discoverName = uri.getQueryParameter("discover_name").orEmpty(),
        objType = uri.getQueryParameter("obj_type"),
        subType = uri.getQueryParameter("sub_type"),
        source = uri.getQueryParameter("source")?.let { value ->
            SourceType.values().firstOrNull { it.name.equals(value, ignoreCase = true) }
        },
        timeframe = uri.getQueryParameter("timeframe")
            ?.let { value -> TimeframeType.values().firstOrNull { it.name.equals(value, ignoreCase = true) } }
            ?: TimeframeType.UPCOMING,
        listId = uri.getQueryParameter("list_id")
    )
}
