/*
 * Defines what a sessions screen must supply on top of ScreenComponent: its empty-state view,
 * navigation parsing, theme, list view holders and MVI view model creation. It declares only
 * read-only properties, so implementers decide how each one is built.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.init.SessionsNavParser
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactoryRegistry
import com.pritelor.mvi.model.MviViewModelFactory
import com.pritelor.screen.ScreenComponent

public interface SessionsScreenComponent : ScreenComponent {

    public val emptyViewBuilder: ScheduleEmptyViewBuilder
    public val navParser: SessionsNavParser
    public val theme: ScheduleTheme
    public val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry
    /**
     * The factory creates the screen's view models, and the transformer is the separate object a
     * view model is given to reshape schedule data for display.
     */
    public val viewModelFactory: MviViewModelFactory
    public val viewModelTransformer: ScheduleViewModelTransformer
}
