package com.pritelor.reminders.action

import com.pritelor.actions.api.ActionType

/** The remind-me action of sessions */
object ReminderActionType : ActionType {
    override val name: String = "reminder"
}
