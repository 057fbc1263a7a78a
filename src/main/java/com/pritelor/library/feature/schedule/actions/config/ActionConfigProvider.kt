package com.pritelor.library.feature.schedule.actions.config

/**
 * Provides the layout of the actions of the schedule's sessions
 */
interface ActionConfigProvider {
    val actionLayoutConfig: ActionLayoutConfig
}
