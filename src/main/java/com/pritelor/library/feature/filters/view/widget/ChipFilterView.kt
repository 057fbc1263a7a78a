/*
 * Builds a collapsible chip filter from a list of FilterTreeItem and reports which item ids are
 * checked. initView checks the inputs, fills a FilterChipGroup, and sets up an ExpandableView's
 * title, counter, select-all box and expansion. It then publishes selections through
 * selectionOutput and expansion through stateOutput. checkMap links each item id to its chip's
 * Checkable: sendUpdate reads it to publish the checked ids, and updateValue writes to it from
 * outside.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.pritelor.library.feature.filters.domain.FilterTreeItem
import com.pritelor.library.feature.filters.view.FilterView
import com.pritelor.library.feature.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

open class ChipFilterView @JvmOverloads constructor(
    context: Context,
    val forceShowSelectAll: Boolean = false,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr),
    FilterView {

    protected open lateinit var semantics: FilterSemantics
    protected open lateinit var theme: FilterTheme

    /**
     * A BehaviorSubject, so a late subscriber still receives the most recently published list of
     * checked ids.
     */
    protected open val selectionChangedSubject = BehaviorSubject.create<List<String>>()
    override lateinit var selectionOutput: Observable<Any>
    protected open val disposables = CompositeDisposable()
    /**
     * Keyed by item id, so a repeated id overwrites the earlier chip's entry and only the last one
     * is tracked.
     */
    protected open val checkMap: MutableMap<String, Checkable> = mutableMapOf()
    override val view: View
        get() = this

    protected val materialContext: Context =
        ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light)

    protected open val stateSubject = BehaviorSubject.create<Boolean>()
    override var stateOutput: Observable<Any>? = null

    override fun initView(
        title: String,
        semantics: FilterSemantics,
        theme: FilterTheme,
        sourceData: Any,
        state: Any?,
        config: ScheduleConfig
    ) {
        // Drops the subscriptions from an earlier initView call, so an older chip group no longer
        // triggers sendUpdate.
        disposables.clear()

        // Wrongly typed input returns silently and leaves selectionOutput unassigned; an empty
        // list passes this check and is handled below.
        if (sourceData !is List<*> || !sourceData.all { it is FilterTreeItem }) return
        if (state != null && state !is Boolean) return

        this.theme = theme
        this.semantics = semantics

        val layoutView = LayoutInflater.from(context)
            .inflate(R.layout.filters_flat_category_list, this, false)

        val data: List<FilterTreeItem> = sourceData.map { it as FilterTreeItem }
        // With no items, selection output completes at once and the view is hidden; stateOutput
        // keeps its previous value, which is null on a first call.
        if (data.isEmpty()) {
            selectionOutput = Observable.empty()
            visibility = GONE
            return
        }

        selectionOutput = selectionChangedSubject.cast(Any::class.java)  // for type gymnastics
        stateOutput = stateSubject.cast(Any::class.java)  // for type gymnastics

        // A null state means the filter starts collapsed.
        val isExpanded: Boolean = state as? Boolean ?: false

        val chipView = FilterChipGroup(
            context = materialContext
        ).apply {
            this.theme = this@ChipFilterView.theme
            data.map { item ->
                checkMap[item.id] = addItem(item.id, item.name)
            }
        }

        val expandableView = layoutView.findViewById<ExpandableView>(R.id.expandable_view)
        expandableView.run {
            setSemantics(semantics)
            addContent(chipView)

            // For example, if minSubcategoryCount() is 4, then two items get select-all only when
            // forceShowSelectAll is set, three items never do, and four or more always do.
            if ((forceShowSelectAll && data.size > 1) || data.size >= config.minSubcategoryCount()) {
                setSelectAllColorStateList(theme.selectAllColor)
                enableSelectButton {
                    val isChecked = (it as CheckBox).isChecked
                    chipView.selectAllToggle(isChecked)
                }
            }

            setExpanderClosedColor(theme.expanderColorClosed)
            setExpanderOpenColor(theme.expanderColorOpen)
            setCountTextColor(theme.chipCounterTextColor)

            titleText.text = title
            titleText.contentDescription = title
            setExpanded(isExpanded)
            // Each expand or collapse is published, so callers can pass it back as state on a
            // later initView.
            setOnExpansionListener {
                stateSubject.onNext(it)
            }
        }

        // Every chip change republishes the full checked list and refreshes the counter and the
        // select-all box.
        disposables += chipView
            .selectionOutput
            .subscribe {
                sendUpdate()
                expandableView.run {
                    setCount(chipView.getCheckedCount())
                    setSelectAllCheckedState(chipView.isEverythingSelected())
                }
            }

        // The layout was inflated without attaching, so it is added only here, after all the
        // wiring is done.
        addView(layoutView)
    }

    override fun updateValue(newValue: Any) {
        if (newValue !is List<*> || !newValue.all { it is String }) {
            return
        }
        // Ids in newValue that have no chip are ignored.
        checkMap.forEach { (id, checkView) ->
            val checked = newValue.contains(id)
            // Writes only to chips whose checked state actually differs from the requested one.
            if (checked != checkView.isChecked) {
                checkView.isChecked = checked
            }
        }
        // Publishes once after all the chips have been updated.
        sendUpdate()
    }

    protected open fun sendUpdate() {
        // mutableMapOf keeps insertion order, so the ids come out in the order of the source data.
        val values = checkMap.filterValues { it.isChecked }.keys.toList()
        selectionChangedSubject.onNext(values)
    }
}
