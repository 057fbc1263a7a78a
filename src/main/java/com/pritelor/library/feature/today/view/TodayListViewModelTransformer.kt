/*
 * Converts Today-specific domain items to view models and hands every other section or item to the
 * wrapped transformer. Only TodaySessionListGroup and TodaySessionListEmpty are handled here, and
 * the constructor arguments passed to the base class are not used by these overrides.
 */
package com.pritelor.library.feature.today.view

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.today.domain.TodaySessionListEmpty
import com.pritelor.library.feature.today.domain.TodaySessionListGroup

internal class TodayListViewModelTransformer(
    private val delegate: ScheduleViewModelTransformer,
    scheduleSemantics: ScheduleSemantics,
    config: ScheduleConfig,
) : ScheduleViewModelTransformer(scheduleSemantics, config) {
  /**
   * Today groups become TodayListSectionVM, which TodayListSectionVH.Factory is registered to
   * bind.
   */
  override fun transformSection(sessionGroup: SessionGroup): ScheduleSectionViewModel = if (sessionGroup is TodaySessionListGroup) {
    TodayListSectionVM(sessionGroup.title, sessionGroup.day)
  } else {
    delegate.transformSection(sessionGroup)
  }

  /**
   * The empty placeholder ignores the section view model, while the delegate's result can be null.
   */
  override fun transformItem(scheduleItem: ScheduleItem, sectionViewModel: ScheduleSectionViewModel): ScheduleViewModel? = if (scheduleItem is TodaySessionListEmpty) {
    TodayListEmptyVM(scheduleItem.title, scheduleItem.day)
  } else {
    delegate.transformItem(scheduleItem, sectionViewModel)
  }
}
