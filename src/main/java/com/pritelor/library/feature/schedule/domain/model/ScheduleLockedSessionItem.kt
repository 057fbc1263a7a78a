package com.pritelor.library.feature.schedule.domain.model

/**
 * A session that the user may see but not open
 */
interface ScheduleLockedSessionItem : ScheduleSessionItem
