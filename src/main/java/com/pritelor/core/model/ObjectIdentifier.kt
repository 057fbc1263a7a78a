package com.pritelor.core.model

/**
 * Identifies one object of the event: its type and its id
 */
data class ObjectIdentifier(
    val objectType: ObjectType,
    val id: String = "",
)
