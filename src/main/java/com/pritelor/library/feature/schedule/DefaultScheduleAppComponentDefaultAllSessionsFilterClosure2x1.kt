/*
 * Hands the All sessions filter the component's actions use case when invoked.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem

/**
 * Provides [ActionsUseCase] for All sessions
 */
internal class DefaultScheduleAppComponentDefaultAllSessionsFilterClosure2x1(
    private val component: DefaultScheduleAppComponent
) : () -> ActionsUseCase<TemporalScheduleItem> {

    /**
     * Reads component.actionsUseCase at each call, not at construction.
     */
    override fun invoke(): ActionsUseCase<TemporalScheduleItem> = component.actionsUseCase
}
