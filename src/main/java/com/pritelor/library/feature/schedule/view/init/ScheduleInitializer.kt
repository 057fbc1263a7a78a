package com.pritelor.library.feature.schedule.view.init

import java.io.Serializable

/**
 * What the schedule's link asks for: the page to open first, by its url type (`?page=my_agenda`)
 */
data class ScheduleInitializer(val pageType: String? = null) : Serializable
