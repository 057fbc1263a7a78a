package com.pritelor.library.feature.schedule.view.widget.list

import android.view.ViewGroup
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * Makes the rows of the view models of [viewModelClasses]
 */
interface ScheduleViewHolderFactory {
    val viewModelClasses: List<KClass<out GenericViewModel>>

    fun create(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionModelOnClick: ((ActionModel) -> Unit)?,
        backgroundScope: CoroutineScope,
    ): ScheduleViewHolder<out ScheduleViewModel>
}
