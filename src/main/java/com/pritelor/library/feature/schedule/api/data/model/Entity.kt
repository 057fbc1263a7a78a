package com.pritelor.library.feature.schedule.api.data.model

/**
 * An object of the event (speaker, venue ...) with its title, subtitle and picture
 */
data class Entity(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val pictureUrl: String?,
)
