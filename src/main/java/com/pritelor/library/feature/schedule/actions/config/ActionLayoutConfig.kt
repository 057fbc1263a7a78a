package com.pritelor.library.feature.schedule.actions.config

import com.pritelor.actions.api.ActionType

/**
 * Which actions a session cell shows as buttons ([primaryActions]) and which as icons ([secondaryActions])
 */
data class ActionLayoutConfig(
    val primaryActions: Set<ActionType>,
    val secondaryActions: Set<ActionType>,
)
