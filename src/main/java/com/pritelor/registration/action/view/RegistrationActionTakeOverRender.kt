package com.pritelor.registration.action.view

import android.app.Activity
import android.app.AlertDialog

import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.action.data.RegistrationActionModel
import com.pritelor.registration.action.domain.RegistrationActionConfig
import com.pritelor.registration.feature.semantics.RegistrationSemantics

/**
 * Tells the user the outcome of a registration (a success or an error message), and asks before unregistering or
 * swapping conflicting registrations; the action's next state goes back to the invocation
 */
class RegistrationActionTakeOverRender(
    private val config: RegistrationActionConfig,
    private val semantics: RegistrationSemantics,
) : ActionTakeOverRender<RegistrationActionModel> {

    override fun canRender(action: RegistrationActionModel): Boolean = when (action.state) {
        is RegistrationActionState.Success, is RegistrationActionState.Error,
        is RegistrationActionState.Conflicted, is RegistrationActionState.UnregisterRequested -> true
        else -> false
    }

    override fun render(activity: Activity, action: RegistrationActionModel, callback: (RegistrationActionModel) -> Unit) {
        val dialog = AlertDialog.Builder(activity)
        when (val state = action.state) {
            is RegistrationActionState.Success -> dialog.setMessage(state.message)
                .setPositiveButton(android.R.string.ok) { _, _ -> callback(action) }
            is RegistrationActionState.Error -> dialog.setMessage(state.throwable.message ?: config.failureMessage())
                .setPositiveButton(android.R.string.ok) { _, _ -> callback(action) }
            is RegistrationActionState.Conflicted -> dialog.setMessage(semantics.conflictResolveMessage())
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    callback(action.copy(state = RegistrationActionState.ResolveConflict(state.conflictingRegistrations)))
                }
                .setNegativeButton(android.R.string.cancel, null)
            is RegistrationActionState.UnregisterRequested -> dialog.setMessage(semantics.unregisterConfirmationMessage())
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    callback(action.copy(state = RegistrationActionState.UnregisterConfirmed))
                }
                .setNegativeButton(android.R.string.cancel, null)
            else -> return
        }
        dialog.show()
    }
}
