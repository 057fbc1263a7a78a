package com.pritelor.actions.integration.view

import com.pritelor.actions.api.ActionModel

/**
 * As an object, one no-op instance serves every view.
 */
internal object ActionViewActionOnClickListenerClosure : (ActionModel) -> Unit {
    // Default click listener; does nothing.
    override fun invoke(action: ActionModel) {}
}
