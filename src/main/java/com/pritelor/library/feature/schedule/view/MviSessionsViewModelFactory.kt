/*
 * Creates MviSessionsViewModel from the action component, schedule component and transformer it
 * holds, for use as a ViewModel factory.
 */
package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.ViewModel
import com.pritelor.actions.ActionComponent
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.mvi.model.MviViewModelFactory

open class MviSessionsViewModelFactory(
    protected open val actionComponent: ActionComponent,
    protected open val scheduleAppComponent: ScheduleAppComponent,
    protected open val transformer: ScheduleViewModelTransformer
) : MviViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The match is on the exact class, so a request for any other class, a subclass included,
        // ends in IllegalArgumentException.
        if (modelClass == MviSessionsViewModel::class.java) {
            return MviSessionsViewModel(actionComponent, scheduleAppComponent, transformer) as T
        }
        throw IllegalArgumentException("Unknown ViewModel $modelClass")
    }
}
