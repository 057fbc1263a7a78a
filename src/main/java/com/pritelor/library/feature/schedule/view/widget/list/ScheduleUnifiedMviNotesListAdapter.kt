package com.pritelor.library.feature.schedule.view.widget.list

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.Controller
import com.selbero.azimov.adapter.UnifiedMviNotesListAdapter
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The notes list's adapter: its rows are made by the schedule's view holder factories, as in the schedule
 */
open class ScheduleUnifiedMviNotesListAdapter(
    protected val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry,
    protected val config: ScheduleConfig,
    protected val actionViewRecycler: ActionViewRecycler,
    protected val backgroundScope: CoroutineScope,
    private val actionComponent: ActionComponent,
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>,
    internal val activity: FragmentActivity?
) : UnifiedMviNotesListAdapter() {

    private val takeOverHandler: ActionInvocationProcessor by lazy {
        ActionInvocationProcessor(actionComponent, actionsUseCase, { activity })
    }

    protected open val dateFormatter = ScheduleDateFormatter(Controller.getContext(), config.defaultTimeZone())

    override fun getItemViewType(position: Int): Int = viewHolderFactoryRegistry.getViewType(items[position]::class)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MviListViewHolder<GenericViewModel> =
        viewHolderFactoryRegistry.getFactory(viewType).create(
            parent,
            dateFormatter,
            actionViewRecycler,
            takeOverHandler::invokeAction,
            backgroundScope
        ) as MviListViewHolder<GenericViewModel>
}
