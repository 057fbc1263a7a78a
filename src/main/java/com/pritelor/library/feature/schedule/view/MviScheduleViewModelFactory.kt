/*
 * Builds schedule view models from the held components, returning DefaultMviScheduleViewModel for
 * the MviScheduleViewModel class and throwing for any other class.
 */
package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.ViewModel
import com.pritelor.actions.ActionComponent
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.mvi.model.MviViewModelFactory

open class MviScheduleViewModelFactory(
  protected open val actionComponent: ActionComponent,
  protected open val scheduleAppComponent: ScheduleAppComponent,
  protected open val transformer: ScheduleViewModelTransformer
): MviViewModelFactory() {

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // Uses exact class equality, so requests for any subclass, including
    // DefaultMviScheduleViewModel itself, reach the exception.
    if (modelClass == MviScheduleViewModel::class.java) {
      @Suppress("UNCHECKED_CAST")
      return DefaultMviScheduleViewModel(actionComponent, scheduleAppComponent, transformer) as T
    } else {
      throw IllegalArgumentException("Unknown ViewModel $modelClass")
    }
  }
}
