package com.pritelor.registration.action.view

import android.content.Context

import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.ViewDefinitionFactory
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.actions.api.view.element.EmptyViewDefinition
import com.pritelor.feature.registration.R
import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.action.data.RegistrationActionModel
import com.pritelor.registration.action.domain.RegistrationActionConfig
import com.pritelor.registration.api.RegistrationStatus

/** Shows the registration action by its status; nothing for an object that takes no registration */
class RegistrationActionViewAdapter(
    private val context: Context,
    private val config: RegistrationActionConfig,
    private val factory: ViewDefinitionFactory = ViewDefinitionFactory(),
) : ActionViewAdapter<RegistrationActionModel> {

    override fun createViewDefinition(action: RegistrationActionModel, actionViewStyle: ActionViewStyle): ActionElementViewDefinition {
        if (action.state is RegistrationActionState.Loading) {
            return factory.progress(action, actionViewStyle, style(config.registrationLoading()))
        }
        return when (action.registration.status) {
            null, RegistrationStatus.CannotRegister -> EmptyViewDefinition(action, actionViewStyle)
            RegistrationStatus.NotRegistered -> factory.standard(context, action, actionViewStyle, style(config.registrationRegister()))
            RegistrationStatus.Registered ->
                factory.standard(context, action, actionViewStyle, style(config.registrationUnregister(), active = true))
            RegistrationStatus.WaitListAvailable ->
                factory.standard(context, action, actionViewStyle, style(config.registrationWaitlist()))
            RegistrationStatus.WaitListed ->
                factory.standard(context, action, actionViewStyle, style(config.registrationWaitlisted(), active = true))
            RegistrationStatus.Mandatory ->
                factory.standard(context, action, actionViewStyle, style(config.registrationMandatory(), active = true))
        }
    }

    private fun style(label: String, active: Boolean = false) =
        ViewDefinitionStyle(R.drawable.ic_registration_action, label, active = active)
}
