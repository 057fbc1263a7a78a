package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.api.data.model.Entity
import com.pritelor.library.feature.schedule.domain.model.DiscoverEntityItem
import com.pritelor.library.feature.schedule.view.model.DefaultDiscoverEntityItem

/**
 * A recommended entity as an item of Discover's entities container
 */
open class DiscoverEntityTransformer {
    open fun transform(entity: Entity): DiscoverEntityItem =
        DefaultDiscoverEntityItem(entity.title.orEmpty(), entity.pictureUrl, entity.subtitle, ObjectIdentifier(ObjectType("entity"), entity.id))
}
