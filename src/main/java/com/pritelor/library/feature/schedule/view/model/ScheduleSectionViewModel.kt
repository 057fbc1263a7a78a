package com.pritelor.library.feature.schedule.view.model

/**
 * The header row of a section of a schedule list
 */
interface ScheduleSectionViewModel : ScheduleViewModel
