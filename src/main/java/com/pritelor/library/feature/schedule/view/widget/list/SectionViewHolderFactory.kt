/*
 * Builds the header row view holders for four section view model classes. All of them share one
 * layout and this factory's theme. Once this factory is registered, the registry routes each of
 * these classes here. create inflates the row, wraps it with the date formatter, coroutine scope
 * and theme, and applies the theme before returning it.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.LayoutInflater
import android.view.ViewGroup

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.AlphaSectionViewModel
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.IndividualSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.TbaSectionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope

class SectionViewHolderFactory(
    val theme: ScheduleTheme
) : ScheduleViewHolderFactory {

    /**
     * Each class listed here gets its own view type in the registry, yet every one of them maps
     * back to this factory and the same holder class.
     */
    override val viewModelClasses: List<KClass<out ScheduleSectionViewModel>> = listOf(
        IndividualSectionViewModel::class,
        AlphaSectionViewModel::class,
        DaySectionViewModel::class,
        TbaSectionViewModel::class
    )

    override fun create(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionModelOnClick: ((ActionModel) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> {
        // The theme is fixed for each factory, so it is applied once at creation and not again on
        // every bind. Inflating with the parent but without attaching keeps the parent's layout
        // params and leaves attachment to the list.
        return SectionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_v2_section_day_row, parent, false),
            dateFormatter,
            backgroundScope,
            theme
        ).apply { applyTheme() }
    }
}
