package com.pritelor.interests.action

import com.pritelor.actions.api.ActionType

/** The interest (favourite) action: its name is the details section style that shows it */
object InterestActionType : ActionType {
    override val name: String = "interest"
}
