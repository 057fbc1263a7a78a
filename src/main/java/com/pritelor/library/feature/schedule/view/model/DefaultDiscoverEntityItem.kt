/*
 * Immutable DiscoverEntityItem that needs only a title and id; picture URL and subtitle default to
 * null when absent.
 */
package com.pritelor.library.feature.schedule.view.model

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.domain.model.DiscoverEntityItem

data class DefaultDiscoverEntityItem(
    override val title: String,
    override val pictureUrl: String? = null,
    override val subtitle: String? = null,
    override val id: ObjectIdentifier
) : DiscoverEntityItem
