package com.pritelor.library.feature.schedule.domain.model

/**
 * A private session (a meeting) of the user
 */
interface SchedulePrivateSessionItem : ScheduleSessionItem
