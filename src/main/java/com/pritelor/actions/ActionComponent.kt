package com.pritelor.actions

import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.integration.domain.ActionDefaultUseCase
import com.pritelor.actions.integration.domain.ActionInvocationUseCase
import com.pritelor.actions.integration.domain.ActionLoadUseCase
import com.pritelor.actions.integration.domain.ActionReactiveUseCase
import com.pritelor.core.AppComponent

/**
 * The actions framework's app component: the registry that the modules fill with their action providers,
 * and the use cases that load, update and invoke the registered actions
 */
open class ActionComponent : AppComponent {

    open val registry: ActionRegistry = ActionRegistry()

    open val actionDefaultUseCase: ActionDefaultUseCase by lazy { ActionDefaultUseCase(registry) }

    open val actionLoadUseCase: ActionLoadUseCase by lazy { ActionLoadUseCase(registry) }

    open val actionReactiveUseCase: ActionReactiveUseCase by lazy { ActionReactiveUseCase(registry) }

    open val actionInvocationUseCase: ActionInvocationUseCase by lazy { ActionInvocationUseCase(registry) }
}
