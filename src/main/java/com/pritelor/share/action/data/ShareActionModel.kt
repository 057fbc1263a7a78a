package com.pritelor.share.action.data

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.share.action.ShareActionType

/** The share action of an object; [State.Invoked] makes the take over share it */
data class ShareActionModel(
    override val objectIdentifier: ObjectIdentifier,
    val state: State = State.Loaded,
) : ActionModel {

    override val type: ActionType = ShareActionType

    enum class State {
        Empty,
        Loading,
        Loaded,
        Invoked,
    }
}
