/*
 * Names a kind of link action; as a data class, two instances are equal when their names match.
 */
package com.pritelor.library.feature.schedule.actions

import com.pritelor.actions.api.ActionType

internal data class LinkActionType(
    override val name: String
) : ActionType
