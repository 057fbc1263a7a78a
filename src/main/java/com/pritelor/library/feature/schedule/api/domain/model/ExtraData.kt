package com.pritelor.library.feature.schedule.api.domain.model

import com.pritelor.core.model.ObjectIdentifier

/**
 * One piece of extra data ([key], [value]) of the item [id]
 */
data class ExtraData(
    val id: ObjectIdentifier,
    val key: String,
    val value: Any?,
)
