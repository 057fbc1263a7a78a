package com.pritelor.library.feature.schedule.view.model

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier
import java.time.ZonedDateTime

data class DefaultScheduleSessionViewModel(
    override val id: ObjectIdentifier,
    val name: String,
    override val timeStart: ZonedDateTime?,
    override val timeStop: ZonedDateTime?,
    val empty: Boolean,
    override val venue: String?,
    override val actions: Map<ActionType, ActionModel>,
    val sectionViewModel: ScheduleSectionViewModel,
    override val extraData: Map<String, Any?>?,
    val imageUrl: String?,
    val subname: String?,
    override val timeDisplay: String?,
) : ScheduleSessionViewModel {
    override val section: ScheduleSectionViewModel get() = sectionViewModel
    override val title: String get() = name
    override val subtitle: String? get() = subname
    override val pictureUrl: String? get() = imageUrl
}
