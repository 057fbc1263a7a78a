package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.core.model.ObjectIdentifier

/**
 * An entity (speaker, exhibitor...) that Discover shows: its title, picture and subtitle
 */
interface DiscoverEntityItem {
    val title: String
    val pictureUrl: String?
    val subtitle: String?
    val id: ObjectIdentifier
}
