package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.util.setContentDescState
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.selbero.azimov.util.CustomFont
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class FilterChipGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ChipGroup(context, attrs, defStyleAttr) {

  var theme: FilterTheme? = null
  /**
   * A BehaviorSubject, so a late subscriber first gets the latest (id, checked) pair from any
   * chip.
   */
  private val selectionSubject = BehaviorSubject.create<Pair<String, Boolean>>()
  val selectionOutput: Observable<Pair<String, Boolean>> = selectionSubject

  private val chipList = mutableListOf<Chip>()

  /**
   * Returns how many filters are checked
   */
  open fun getCheckedCount() = chipList.filter { it.isChecked }.size

  /**
   * Returns true if all chips are checked
   */
  open fun isEverythingSelected() = getCheckedCount() == chipList.size

  /**
   * Will select or deselect all child chips
   */
  open fun selectAllToggle(isSelected: Boolean) {
    // Each chip whose state actually changes emits its own pair on selectionOutput.
    chipList.forEach { it.isChecked = isSelected }
  }

  /**
   * Adds a chip for the given filter item and returns it
   */
  open fun addItem(id : String, name: String) : Chip {
    val chip = createChip()
    with(chip) {
      text = name
      theme?.let {
        setTextColor(it.chipText)
        setChipBackgroundColor(it.chipBackground)
        setChipStrokeColor(it.chipBorder)
      }
      setContentDescState(this, this.isChecked, name)
      CustomFont.getInstance(this@FilterChipGroup.context).applyFont(this)
    }
    addView(chip)
    chipList.add(chip)
    // checkedChanges emits the current state on subscribe, so each added chip immediately pushes
    // (id, isChecked).
    RxCompoundButton.checkedChanges(chip)
        .doOnNext { setContentDescState(chip, it, name) }
        .map { id to it }
        .subscribe(selectionSubject)
    return chip
  }


  /**
   * Override if you want to change the layout for your use case
   */
  protected open fun createChip() : Chip {
    // Not attached to the root, so addItem can style the chip before adding it itself.
    return LayoutInflater.from(context).inflate(R.layout.filters_chip_filter, this, false) as Chip
  }
}
