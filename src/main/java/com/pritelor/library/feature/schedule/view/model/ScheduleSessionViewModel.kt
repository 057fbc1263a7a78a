package com.pritelor.library.feature.schedule.view.model

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier

/**
 * A session's row: its texts, times, actions and extra data
 */
interface ScheduleSessionViewModel : TemporalItemViewModel {
    override val id: ObjectIdentifier
    override val actions: Map<ActionType, ActionModel>
    val pictureUrl: String?
}
