/*
 * Turns one registration action into the models a flow should emit, serving as a flow builder's
 * suspend block. Each branch either passes the action on unchanged, switches it to Toggle or a
 * mandatory Success, or emits Loading before handing the update to the use case.
 */
package com.pritelor.registration.action.domain

import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.action.data.RegistrationActionModel
import com.pritelor.registration.api.RegistrationStatus
import kotlinx.coroutines.flow.FlowCollector

internal class RegistrationActionUseCaseInvokeClosure(
    private val action: RegistrationActionModel,
    private val useCase: RegistrationActionUseCase,
) : suspend (FlowCollector<RegistrationActionModel>) -> Unit {

    override suspend fun invoke(flowCollector: FlowCollector<RegistrationActionModel>) {
        // Branches are checked top to bottom, so order matters: Unset and CannotRegister actions
        // are emitted unchanged before any state is examined.
        when {
            action.state is RegistrationActionState.Unset ->
                flowCollector.emit(action)
            action.registration.status == RegistrationStatus.CannotRegister ->
                flowCollector.emit(action)
            // A finished Error or Success goes back to Toggle; because this check precedes
            // Mandatory, a mandatory action already showing its message reverts rather than
            // repeating it.
            action.state is RegistrationActionState.Error ->
                flowCollector.emit(action.copy(state = RegistrationActionState.Toggle))
            action.state is RegistrationActionState.Success ->
                flowCollector.emit(action.copy(state = RegistrationActionState.Toggle))

            // Any other action on a mandatory registration, including conflict or unregister
            // requests, never reaches the use case and only gets the configured message.
            action.registration.status == RegistrationStatus.Mandatory ->
                flowCollector.emit(
                    action.copy(state = RegistrationActionState.Success(useCase.config.mandatoryMessage()))
                )

            action.state is RegistrationActionState.ResolveConflict -> {
                // Every registration involved in the conflict is shown as loading first
                (
                    action.state.conflictingRegistrations.add +
                        action.state.conflictingRegistrations.remove
                    ).map {
                    flowCollector.emit(RegistrationActionModel(it, RegistrationActionState.Loading))
                }
                // Updated models are emitted one by one in the order returned, after every loading
                // model.
                useCase.updateConflictingRegistrations(action, action.state.conflictingRegistrations)
                    .map {
                        flowCollector.emit(it)
                    }
            }

            action.state is RegistrationActionState.UnregisterConfirmed -> {
                flowCollector.emit(action.copy(state = RegistrationActionState.Loading))
                flowCollector.emit(useCase.updateUnregisterConfirmed(action))
            }

            else -> {
                // Loading is emitted before the suspending update so collectors see progress while
                // it runs.
                flowCollector.emit(action.copy(state = RegistrationActionState.Loading))
                flowCollector.emit(useCase.updateRegistration(action))
            }
        }
    }
}
