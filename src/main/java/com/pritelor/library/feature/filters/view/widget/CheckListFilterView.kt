/*
 * Builds a filter panel of checkable options from a list of FilterTreeItem, grouped into titled
 * sections, and reports the selected item ids as a stream. initView validates the input, rebuilds
 * the layout, and creates one row per group. Inside a group, items without children become
 * checkable text rows and items with children become collapsible chip groups. Every checkable is
 * registered in checkMap under its item id; sendUpdate and updateValue both read that map.
 * Expansion changes of chip groups feed stateSubject, which stateOutput folds into a state map.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.pritelor.library.feature.filters.domain.FilterTreeItem
import com.pritelor.library.feature.filters.view.FilterView
import com.pritelor.library.feature.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.util.setContentDescState
import com.jakewharton.rxbinding2.view.clicks
import com.selbero.azimov.util.CustomFont

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

open class CheckListFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), FilterView {


    /**
     * Assigned only in initView after the input passes validation. Empty data gives a completed
     * empty stream; otherwise it exposes selectionChangedSubject.
     */
    override lateinit var selectionOutput: Observable<Any>

    /**
     * Stays null until initView runs with valid, non-empty data.
     */
    override var stateOutput: Observable<Any>? = null

    /**
     * A BehaviorSubject, so a late subscriber still receives the most recent list of selected ids.
     */
    protected open val selectionChangedSubject = BehaviorSubject.create<List<String>>()


    /**
     * Maps item id to its checkable, covering both plain rows and chip-group children. Its
     * insertion order sets the order of ids in each emitted selection.
     */
    protected open val checkMap = mutableMapOf<String, Checkable>()

    /**
     * Holds the chip-group selection subscriptions, which are cleared at the start of each
     * initView.
     */
    protected open val disposables = CompositeDisposable()

    /**
     * Wraps the view context in a MaterialComponents theme for FilterChipGroup.
     */
    protected val materialContext: Context = ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light)

    protected open lateinit var theme: FilterTheme
    protected open lateinit var semantics: FilterSemantics

    /**
     * Holds a reference to the container for the filter view.
     */
    protected open lateinit var filterLayout: LinearLayout

    override val view: View
        get() = this


    //Note that on Expand / Collapse we have to provide the whole state map.
    protected open val stateSubject = BehaviorSubject.create<Pair<String, Boolean>>()

    override fun initView(title: String, semantics: FilterSemantics, theme: FilterTheme, sourceData: Any, state: Any?, config: ScheduleConfig) {
        // Invalid input returns early, leaving the previous views and checkMap in place.
        disposables.clear()
        //Verify valid input.
        if (sourceData is List<*> && sourceData.all { it is FilterTreeItem }) {

            //Verify state or undefined is supplied.
            when {
                // The when is used only to validate: null or a String-to-Boolean map falls
                // through, and anything else leaves initView.
                state == null -> null
                state is Map<*, *> && state.keys.all { it is String } && state.values.all { it is Boolean } -> null
                else -> return
            }

            this.theme = theme
            this.semantics = semantics

            // Old rows and their checkMap entries are dropped before rebuilding, so ids from a
            // previous call are not reported.
            removeAllViews()
            checkMap.clear()
            val inflater = LayoutInflater.from(context)
            inflater.inflate(R.layout.filters_toggle_list, this, true)
            filterLayout = findViewById(R.id.ll_check_list)

            val data = sourceData.map { it as FilterTreeItem }

            //Create the selection output observable.
            if (data.isEmpty()) {
                // With no items the view hides itself and emits nothing. stateOutput is not
                // reassigned on this path.
                selectionOutput = Observable.empty()
                this.visibility = View.GONE
                return
            }

            this.selectionOutput = selectionChangedSubject.cast(Any::class.java)


            //Start with the supplied state or an empty map
            val initialStateMap = state as? Map<String, Boolean> ?: mapOf()
            // Each expansion pair pushed by a chip group is folded by scan, starting from the
            // supplied state.
            this.stateOutput = stateSubject
                    .scan(initialStateMap, CheckListFilterViewInitViewClosure4)
                    .cast(Any::class.java)

            // Groups keep the order in which their names first appear in data.
            val treeItemMap = createFilterTreeGroups(data, title)

            //Create a row from the supplied group of filter items.
            treeItemMap.forEach { entry ->
                if (entry.value.isNotEmpty()) {
                    // Items with an empty group name are shown under the filter's own title.
                    val rowTitle = if (entry.key.isEmpty()) title else entry.key
                    filterLayout.addView(createGroupRow(rowTitle, inflater, entry.value, initialStateMap, config))
                }
            }
        }
    }

    /**
     * Groups the items by their group name, keeping the source order.
     */
    protected open fun createFilterTreeGroups(sourceDataList: List<FilterTreeItem>, defaultGroupName: String): Map<String, List<FilterTreeItem>> {
        // groupByTo into a mutableMapOf keeps insertion order. For example, groups B, A, B produce
        // keys B then A, and items keep their source order within each key.
        return sourceDataList
                .groupByTo(mutableMapOf()) { item ->
                    item.groupName
                }
    }

    /**
     * Subclasses might want to do something custom with the title.
     */
    protected open fun createGroupRow(title: String, inflater: LayoutInflater, groupItems: List<FilterTreeItem>, startingState: Map<String, Boolean>, config: ScheduleConfig): View? {

        // The row is inflated without a parent. The caller adds it to filterLayout.
        val view = inflater.inflate(R.layout.filters_toggle_list_group, null, false) ?: return null
        val titleView = view.findViewById<TextView?>(R.id.tv_title)
        titleView?.text = title
        titleView?.contentDescription = title //ContentDescription for Title
        titleView?.setTextColor(theme.sectionHeaderColor)
        titleView?.setBackgroundColor(theme.filterHeaderBackgroundColor)
        // Looked up inside the inflated group view, so this is the group's own container and not
        // the outer filterLayout.
        val container = view.findViewById<LinearLayout>(R.id.ll_check_list)
        for (item in groupItems) {
            val v = if (item.children.isEmpty()) {
                createToggleRow(item, inflater, container)
            } else {
                // A parent item starts expanded only if the state map holds true for its id. A
                // missing entry means collapsed.
                createChipGroup(item, startingState[item.id] ?: false, config)
            }
            container.addView(v)
        }
        return view
    }


    /**
     * Creates a checkable row for a single item.
     * @param treeItem A non group item
     */
    protected open fun createToggleRow(treeItem: FilterTreeItem, inflater: LayoutInflater, layout: ViewGroup): View? {
        val view = inflater.inflate(R.layout.filters_toggle_list_row, layout, false) ?: return null
        val textView = view.findViewById<CheckedTextView>(R.id.tv_checked)
        textView.checkMarkDrawable = theme.getCheckListItemDrawable(textView.context)
        textView.text = treeItem.name
        textView.contentDescription = treeItem.name
        textView.setTextColor(theme.filterListItemTextColor)
        CustomFont.getInstance(textView.context).applyFont(textView)
        textView.setContentDescState(textView.isChecked, treeItem.name)

        // Each click flips the check mark and emits the full selection before the accessibility
        // state is refreshed.
        view.clicks().subscribe {
            textView.toggle()
            sendUpdate()
            textView.setContentDescState(textView.isChecked, treeItem.name)
        }
        //We need to key on the item ID here not the name.
        checkMap[treeItem.id] = textView
        return view
    }

    protected open fun createChipGroup(treeItem: FilterTreeItem, expanded: Boolean, config: ScheduleConfig): View {
        // Built on materialContext so the chips get Material styling.
        val chipGroup = FilterChipGroup(materialContext).also {
            it.theme = theme
        }
        // Only the children are registered, under their own ids. The parent item has no checkable
        // of its own.
        treeItem.children.forEach { child ->
            checkMap[child.id] = chipGroup.addItem(child.id, child.name)
        }

        return ExpandableView(context, this.semantics).apply {
            addContent(chipGroup)

            // The select-all button appears only when the child count reaches
            // config.minSubcategoryCount(). For example, with a minimum of 3, a group of 2
            // children has none.
            if (treeItem.children.size >= config.minSubcategoryCount()) {
                this.setSelectAllColorStateList(theme.selectAllColor)
                this.enableSelectButton {
                    chipGroup.selectAllToggle((it as CheckBox).isChecked)
                }
            }

            this.expanderClosedColor = theme.expanderColorClosed
            this.expanderOpenColor = theme.expanderColorOpen
            this.countTextColor = theme.chipCounterTextColor
            this.titleText.text = treeItem.name
            this.titleText.contentDescription = treeItem.name

            this.expanded = expanded

            // Pushes the pair (parent id, expanded) into stateSubject, which updates stateOutput.
            this.setOnExpansionListener {
                stateSubject.onNext(Pair(treeItem.id, it))
            }
            // Any chip change re-emits the whole selection, then refreshes the checked count and
            // the select-all box.
            disposables += chipGroup.selectionOutput.subscribe {
                sendUpdate()
                this.count = chipGroup.getCheckedCount()
                this.selectAllCheckedState = chipGroup.isEverythingSelected()
            }
        }
    }

    override fun updateValue(newValue: Any) {
        // Values that are not a list of strings are ignored without any output.
        if (newValue is List<*> && newValue.all { it is String }) {
            @Suppress("UNCHECKED_CAST")
            val newArray = newValue as List<String>
            //We don't check for state so we don't need to notify on state.

            checkMap.forEach {
                // Ids in newValue that have no checkable in checkMap are ignored.
                val selected = newArray.contains(it.key)
                //Don't over-update the views.
                if (selected != it.value.isChecked) {
                    it.value.isChecked = selected
                }
            }

            // Emits even when no checkbox changed, so subscribers always receive the applied
            // selection.
            sendUpdate()
        }
    }

    /**
     * Sends a filter message immediately.
     */
    protected open fun sendUpdate() {
        // For example, if a and c are checked and b is not, the emitted list is [a, c], in
        // checkMap order.
        val selectedMap = checkMap.filterValues { it.isChecked }
        selectionChangedSubject.onNext(selectedMap.keys.toMutableList())
    }
}
