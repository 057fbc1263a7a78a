package com.pritelor.library.feature.schedule.domain.model.attendees

data class AttendeeItem(
        val serial: Long,
        val title: String,
        val subtitle: String?,
        val pictureUrl: String?)
