/*
 * A Container for attendee journey content that adds a list id, a visible-item cap and a deeplink
 * to the shared id, sort order, title and type.
 */
package com.pritelor.library.feature.discover.domain.model.attendeejourney

import android.net.Uri
import com.pritelor.library.feature.discover.domain.model.Container
import com.pritelor.library.feature.discover.view.model.container.ContainerType

data class AttendeeJourneyContainer(
    override val id: String,
    override val sortOrder: Int,
    override val title: String,
    override val type: ContainerType,
    val listId: String,
    val maxVisibleCount: Int,
    val deeplink: Uri
) : Container
