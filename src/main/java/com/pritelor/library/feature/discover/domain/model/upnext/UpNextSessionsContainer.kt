/*
 * Describes a Container entry that adds a visible-item limit, a timeframe and a deeplink Uri to
 * the shared id, sort order, title and type.
 */
package com.pritelor.library.feature.discover.domain.model.upnext

import android.net.Uri
import com.pritelor.library.feature.discover.domain.TimeframeType
import com.pritelor.library.feature.discover.domain.model.Container
import com.pritelor.library.feature.discover.view.model.container.ContainerType

data class UpNextSessionsContainer(
    override val id: String,
    override val sortOrder: Int,
    override val title: String,
    override val type: ContainerType,
    val maxVisibleCount: Int,
    val timeframe: TimeframeType,
    val deeplink: Uri

) : Container
