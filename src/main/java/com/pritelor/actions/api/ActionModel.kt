package com.pritelor.actions.api

import com.pritelor.core.model.ObjectIdentifier

/**
 * The state of one action of one object
 */
interface ActionModel {
    val objectIdentifier: ObjectIdentifier
    val type: ActionType
}
