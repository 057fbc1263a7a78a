package com.pritelor.library.feature.schedule.actions.config

import com.pritelor.actions.api.ActionType
import com.pritelor.library.feature.schedule.config.ScheduleConfig

/**
 * Shows every registered action type ([registeredActionTypes], read when asked, as providers register
 * after the component is made) as a button
 */
open class DefaultActionConfigProvider(
    protected open val config: ScheduleConfig,
    protected open val registeredActionTypes: () -> Set<ActionType>,
) : ActionConfigProvider {

    override val actionLayoutConfig: ActionLayoutConfig
        get() = ActionLayoutConfig(primaryActions = registeredActionTypes(), secondaryActions = emptySet())
}
