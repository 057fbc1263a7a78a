package com.pritelor.library.feature.schedule.view.widget.list

import androidx.fragment.app.FragmentActivity
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import kotlinx.coroutines.CoroutineScope

/**
 * The schedule's adapter of the lists of mixed items that modules provide (Module.getScheduleListAdapterCore)
 */
open class ScheduleListAdapterCore(
    viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry,
    config: ScheduleConfig,
    actionViewRecycler: ActionViewRecycler,
    backgroundScope: CoroutineScope,
    actionComponent: ActionComponent,
    actionsUseCase: ActionsUseCase<TemporalScheduleItem>,
    activity: FragmentActivity?
) : ScheduleAdapterCore(
    viewHolderFactoryRegistry, config, actionViewRecycler, backgroundScope, actionComponent, actionsUseCase, activity
)
