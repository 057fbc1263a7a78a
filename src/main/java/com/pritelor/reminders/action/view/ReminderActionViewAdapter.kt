package com.pritelor.reminders.action.view

import android.content.Context

import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.ViewDefinitionFactory
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.actions.api.view.element.EmptyViewDefinition
import com.pritelor.reminders.R
import com.pritelor.reminders.action.data.ReminderActionModel
import com.pritelor.reminders.action.domain.ReminderActionConfig
import com.pritelor.reminders.feature.data.model.ReminderStatus

/** Shows the reminder action: a placeholder while it loads, nothing once the session's reminder time has passed */
class ReminderActionViewAdapter(
    private val context: Context,
    private val config: ReminderActionConfig,
    private val factory: ViewDefinitionFactory = ViewDefinitionFactory(),
) : ActionViewAdapter<ReminderActionModel> {

    override fun createViewDefinition(action: ReminderActionModel, actionViewStyle: ActionViewStyle): ActionElementViewDefinition =
        when (action.reminder?.status) {
            null -> factory.placeholder(action, actionViewStyle)
            ReminderStatus.ReminderDisabled -> EmptyViewDefinition(action, actionViewStyle)
            ReminderStatus.ReminderOn -> factory.standard(
                context, action, actionViewStyle,
                ViewDefinitionStyle(R.drawable.ic_reminder_action, config.reminderOnLabel(), active = true)
            )
            ReminderStatus.ReminderOff -> factory.standard(
                context, action, actionViewStyle,
                ViewDefinitionStyle(R.drawable.ic_reminder_action, config.reminderOffLabel())
            )
        }
}
