/*
 * Advances an action's registration to its next value through the use case and rebuilds the action
 * with a state derived from that change.
 */
package com.pritelor.registration.action.domain

import com.pritelor.registration.action.data.RegistrationActionModel

internal class RegistrationActionUseCaseUpdateRegistrationClosure2(
    private val useCase: RegistrationActionUseCase,
    private val action: RegistrationActionModel,
) : suspend () -> RegistrationActionModel {

    override suspend fun invoke(): RegistrationActionModel =
        with(action) {
            val newRegistration = useCase.registrationUseCase.updateToNextValue(registration)

            // Both old and new registrations are passed so the state reflects the transition.
            val newState = useCase.registrationState(registration, newRegistration)

            this.copy(registration = newRegistration, state = newState)
        }
}
