package com.pritelor.library.feature.schedule.view

/**
 * The schedule screen, as its parts see it
 */
interface ScheduleView
