package com.pritelor.reminders.action.data

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.reminders.action.ReminderActionType
import com.pritelor.reminders.feature.data.model.Reminder

/** The reminder action of an object; [reminder] is null while it loads */
data class ReminderActionModel(
    override val objectIdentifier: ObjectIdentifier,
    val reminder: Reminder? = null,
) : ActionModel {
    override val type: ActionType = ReminderActionType
}
