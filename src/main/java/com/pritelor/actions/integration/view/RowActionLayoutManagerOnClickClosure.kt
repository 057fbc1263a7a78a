package com.pritelor.actions.integration.view

import com.pritelor.actions.api.ActionModel

// Default click handler that does nothing
internal object RowActionLayoutManagerOnClickClosure : Function1<ActionModel, Unit> {
    /**
     * Ignores the action; as an object, every use shares one instance.
     */
    override fun invoke(it: ActionModel) {}
}
