package com.pritelor.library.feature.schedule.domain

import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

/**
 * All the schedule's items of [useCase], decorated with their extra data and their actions
 */
open class DecoratedTemporalItemsUseCase(
    protected open val useCase: AllTemporalItemsUseCase,
    protected open val extraDataUseCase: ExtraDataUseCase,
    protected open val actionsUseCaseProvider: () -> ActionsUseCase<TemporalScheduleItem>,
) : AllTemporalItemsUseCase {

    override fun getAllItems(): Observable<List<TemporalScheduleItem>> =
        useCase.getAllItems()
            .compose(extraDataUseCase)
            .compose(actionsUseCaseProvider())
}
