package com.pritelor.registration.action

import com.pritelor.actions.api.ActionType

/** The register action of sessions */
object RegistrationActionType : ActionType {
    override val name: String = "registration"
}
