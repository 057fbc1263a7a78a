/*
 * Applies a confirmed unregistration: the use case receives the registration already marked
 * NotRegistered, and the action is rebuilt with the resulting registration and state.
 */
package com.pritelor.registration.action.domain

import com.pritelor.registration.action.data.RegistrationActionModel
import com.pritelor.registration.api.RegistrationStatus

internal class RegistrationActionUseCaseUpdateUnregisterConfirmedClosure2(
    private val useCase: RegistrationActionUseCase,
    private val action: RegistrationActionModel,
) : suspend () -> RegistrationActionModel {

    override suspend fun invoke(): RegistrationActionModel =
        with(action) {
            val newRegistration = useCase.registrationUseCase.updateUnregisterConfirmed(
                registration =
                    registration.copy(
                        status = RegistrationStatus.NotRegistered
                    )
            )

            // The state compares the original registration, not the NotRegistered copy, with the
            // result.
            val newState = useCase.registrationState(registration, newRegistration)

            this.copy(registration = newRegistration, state = newState)
        }
}
