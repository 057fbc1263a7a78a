package com.pritelor.interests.action.data

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.interests.action.InterestActionType
import com.pritelor.interests.feature.data.Interest

/** The interest action of an object; [interest] is null while it loads */
data class InterestActionModel(
    override val objectIdentifier: ObjectIdentifier,
    val interest: Interest? = null,
) : ActionModel {
    override val type: ActionType = InterestActionType
}
