/*
 * Wraps a Registration and its RegistrationActionState as an ActionModel whose identifier comes
 * from the registration and whose type is always RegistrationActionType.
 */
package com.pritelor.registration.action.data

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.action.RegistrationActionType
import com.pritelor.registration.api.Registration

data class RegistrationActionModel(
    val registration: Registration,
    val state: RegistrationActionState
) :
    ActionModel {

    /**
     * Set once at construction and kept out of equals and hashCode, since it is declared in the
     * body; copy() with another registration sets it again.
     */
    override val objectIdentifier: ObjectIdentifier = registration.objectIdentifier
    override val type: ActionType = RegistrationActionType
}
