/*
 * Builds gap rows for the schedule list. It declares the single view-model class it serves and, on
 * request, inflates the gap layout and wraps it in a GapViewHolder. The holder gets the factory's
 * semantics, theme and analytics plus the caller's formatter and background scope.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.LayoutInflater
import android.view.ViewGroup

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleGapViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope

internal class GapViewHolderFactory(
    val semantics: ScheduleSemantics,
    val theme: ScheduleTheme,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase
) : ScheduleViewHolderFactory {

    /**
     * Only DefaultScheduleGapViewModel is listed, so this factory serves just that concrete type.
     */
    override val viewModelClasses: List<KClass<DefaultScheduleGapViewModel>> = listOf(
        DefaultScheduleGapViewModel::class
    )

    override fun create(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionModelOnClick: ((ActionModel) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> {
        // attachToRoot is false because the list adds the row itself; parent is still passed so
        // the layout params resolve.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_v2_gap_row, parent, false)

        // The theme is applied once here rather than in onBind, because the holder's theme is
        // fixed when it is constructed.
        return GapViewHolder(
            itemView = view,
            dateFormatter = dateFormatter,
            backgroundScope = backgroundScope,
            analyticsTrackUseCase = analyticsTrackUseCase,
            semantics = semantics,
            theme = theme
        ).apply { applyTheme() }
    }
}
