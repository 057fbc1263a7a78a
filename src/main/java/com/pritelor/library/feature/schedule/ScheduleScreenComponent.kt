/*
 * Declares what a schedule screen component must provide: view-building pieces, theme, navigation
 * parsing, view-model creation and transformation, and its app component. ScheduleModule reads
 * viewHolderFactoryRegistry for every adapter it builds and reads theme for the session view.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.init.ScheduleNavParser
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactoryRegistry
import com.pritelor.mvi.model.MviViewModelFactory
import com.pritelor.screen.ScreenComponent

interface ScheduleScreenComponent : ScreenComponent {

    val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry

    val emptyViewBuilder: ScheduleEmptyViewBuilder

    val theme: ScheduleTheme

    val navParser: ScheduleNavParser

    val viewModelFactory: MviViewModelFactory

    val viewModelTransformer: ScheduleViewModelTransformer

    val appComponent: ScheduleAppComponent
}
