/*
 * Builds the view holder for DefaultScheduleSessionViewModel rows. It inflates the session row
 * layout and combines the formatter, recycler, click callback and scope passed to each create call
 * with the semantics, theme and action config held by the factory.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.LayoutInflater
import android.view.ViewGroup

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.actions.config.ActionConfigProvider
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme

import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class SessionViewHolderFactory(
    private val semantics: ScheduleSemantics,
    private val theme: ScheduleTheme,
    private val actionConfigProvider: ActionConfigProvider
) : ScheduleViewHolderFactory {
    /**
     * This single model class is the only one the factory declares it handles.
     */
    override val viewModelClasses: List<KClass<DefaultScheduleSessionViewModel>> =
        listOf(DefaultScheduleSessionViewModel::class)

    override fun create(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionModelOnClick: ((ActionModel) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> {
        // With attachToRoot false, the parent only supplies layout parameters, and the unattached
        // view is handed to the new holder.
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.schedule_v2_session_row,
                parent,
                false
            )

        // actionLayoutConfig is read from the provider on each call. extraDataBinding is omitted,
        // so the holder's default list is built from this theme and semantics.
        return SessionViewHolder(
            view,
            dateFormatter,
            actionViewRecycler,
            actionModelOnClick,
            backgroundScope,
            semantics,
            theme,
            actionConfigProvider.actionLayoutConfig
        )
    }
}
