package com.pritelor.library.feature.schedule.api.data.model

import com.pritelor.core.model.ObjectType

/**
 * One data extension (key and value) of the object [id] of type [type]
 */
data class DataExtensionModel(
    val id: String,
    val key: String,
    val value: String?,
    val type: ObjectType,
)
