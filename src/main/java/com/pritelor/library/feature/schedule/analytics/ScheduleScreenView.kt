package com.pritelor.library.feature.schedule.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav

public class ScheduleScreenView(nav: Nav) : ScreenView {
    override val name: String = "schedule"
    override val path: String = nav.urlString(false)
    override val title: String? = nav.title
    override val traits: Map<String, Any> = emptyMap()
}
