/*
 * Binds a Today section header row by setting the title at once, then formatting the section date
 * on the background scope and posting the result to the main thread. The nested factory lets the
 * schedule list build this holder for TodayListSectionVM items, passing on only the formatter and
 * scope it needs.
 */
package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.ViewGroup

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.databinding.TodaySectionDayRowBinding
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactory

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TodayListSectionVH(
  parent: ViewGroup,
  private val dateFormatter: ScheduleDateFormatter,
  private val backgroundScope: CoroutineScope,
  private val binding: TodaySectionDayRowBinding = TodaySectionDayRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : ScheduleViewHolder<TodayListSectionVM>(binding.root) {
  /**
   * Tracks the pending date-format coroutine so that rebinding this recycled holder can cancel it
   * before starting a new one.
   */
  private var job: Job? = null

  override fun onBind(item: TodayListSectionVM) {
    with(binding) {
      sectionTitle.text = item.title
      // Clears the previous item's date until formatting finishes, so a reused row does not
      // briefly show a stale date.
      sectionDate.text = null
      sectionDate.contentDescription = null
    }

    // Without this cancel, a slow earlier job could finish after the new one and overwrite the
    // date with the old item's value.
    job?.cancel()
    job = backgroundScope.launch {
      val (displayText, contentDescription) = dateFormatter.formatSectionDay(item.day)
      withContext(Dispatchers.Main) {
        binding.sectionDate.text = displayText
        binding.sectionDate.contentDescription = contentDescription
      }
    }
  }

  class Factory : ScheduleViewHolderFactory {
    override val viewModelClasses: List<KClass<TodayListSectionVM>> = listOf(TodayListSectionVM::class)

    override fun create(
      parent: ViewGroup,
      dateFormatter: ScheduleDateFormatter,
      actionViewRecycler: ActionViewRecycler,
      actionModelOnClick: ((ActionModel) -> Unit)?,
      backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> = TodayListSectionVH(parent, dateFormatter, backgroundScope)
  }
}
