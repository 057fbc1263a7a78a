package com.pritelor.library.feature.schedule.actions.config

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.config.ScheduleConfig

/**
 * Shows every registered action type ([registeredActionTypes], read when asked, as providers register
 * after the component is made): the actions with an active state (favourite, registration ...) as the
 * button, the others as icons
 */
open class DefaultActionConfigProvider(
    protected open val config: ScheduleConfig,
    protected open val registeredActionTypes: () -> Set<ActionType>,
) : ActionConfigProvider {

    override val actionLayoutConfig: ActionLayoutConfig
        get() {
            val registry = Product.getInstance().get(ActionComponent::class).registry
            val (primary, secondary) = registeredActionTypes().partition { registry[it]?.actionActivePredicate != null }
            return ActionLayoutConfig(primaryActions = primary.toSet(), secondaryActions = secondary.toSet())
        }
}
