package com.pritelor.share.action

import com.pritelor.actions.api.ActionType

/** The share action of sessions */
object ShareActionType : ActionType {
    override val name: String = "share"
}
