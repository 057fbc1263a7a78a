package com.pritelor.library.feature.today.view

import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.today.domain.TodayGreetingUseCase.TodayGreeting

/**
 * The header of the Today list: the greeting and the carousel's cards
 */
data class TodayHeaderVM(
    val greeting: TodayGreeting? = null,
    val carousel: List<CarouselCardVM> = emptyList(),
) : ScheduleViewModel {
    override val id: Any = TodayHeaderVM::class
}
