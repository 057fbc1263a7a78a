/*
 * Models a recommendations Container with the same fields as RecommendationsContainer, plus
 * optional layoutType, imageLayout and withImage settings.
 */
package com.pritelor.library.feature.discover.domain.model.recommendations

import android.net.Uri
import com.pritelor.library.feature.discover.domain.SourceType
import com.pritelor.library.feature.discover.domain.model.Container
import com.pritelor.library.feature.discover.view.model.container.ContainerType

/**
 * The three extra nullable fields have no defaults, so every caller must pass them explicitly,
 * even as null.
 */
data class EntitiesRecommendationsContainer(
    override val id: String,
    override val sortOrder: Int,
    override val title: String,
    override val type: ContainerType,
    val maxVisibleCount: Int,
    val objType: String,
    val subType: String?,
    val detailsDisplayType: String?,
    val source: SourceType,
    val deeplink: Uri,
    val layoutType: String?,
    val imageLayout: String?,
    val withImage: Boolean?
) : Container
