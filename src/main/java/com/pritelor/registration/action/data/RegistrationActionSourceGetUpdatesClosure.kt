/*
 * Maps each incoming Registration to a RegistrationActionModel with state Toggle, and as a
 * stateless function object it can be passed wherever such a mapper is expected.
 */
package com.pritelor.registration.action.data

import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.api.Registration

internal object RegistrationActionSourceGetUpdatesClosure :
    (Registration) -> RegistrationActionModel {
    override fun invoke(registration: Registration): RegistrationActionModel {
        return RegistrationActionModel(
            registration = registration,
            state = RegistrationActionState.Toggle
        )
    }
}
