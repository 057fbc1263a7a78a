/*
 * Drives one Material chip in the filter bar that toggles a single easy-filter type inside the
 * ScheduleEasyFilters value of a filter use case. doUpdate labels the chip, attaches the click
 * listener and keeps the checked state in step with the use case's easy filters. A click reads the
 * current values once, flips this chip's type, writes every filter value back and tracks an
 * analytics event. Streams run on the io scheduler with results handled on the main thread, and
 * their subscriptions go into disposables, which doUpdate clears first.
 */
package com.pritelor.library.feature.filters.view

import android.content.Context
import android.view.View
import android.widget.Button
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.filters.FilterRegistry
import com.pritelor.library.feature.filters.data.model.FilterValue
import com.pritelor.library.feature.filters.domain.FilterTrackEvent
import com.pritelor.library.feature.filters.domain.ScheduleEasyFilters
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.google.android.material.chip.Chip
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class ScheduleEasyFilterHelper(
    override val buttonView: Chip,
    registry: FilterRegistry,
    theme: FilterTheme,
    internal val easyFilterType: String,
    private val easyFilterLabel: String,
    val context: Context,
    val singleChipSelect: Boolean
) : FilterHelper(buttonView as Button, registry, theme) {

    /**
     * Fetched from the Product component lookup on first access, which happens only when a click
     * tracks an event.
     */
    val analyticsTrackUseCase: AnalyticsTrackUseCase by lazy {
        Product()[AnalyticsComponent::class].analyticsTrackUseCase
    }

    override fun doUpdate(filterId: String?) {
        // Initialize and show the filter
        disposables.clear()
        buttonView.text = easyFilterLabel
        // With a null id the chip still shows its label but gets no click listener and no
        // checked-state subscription.
        if (filterId != null) {
            buttonView.setOnClickListener(getFilterOnClickListener(filterId))

            val filterUseCase = registry.getUseCase(filterId)
            if (filterUseCase != null) {
                val disposable = filterUseCase.easyFilters()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                // Re-evaluated on every emission, so the chip stays checked exactly while the
                // emitted easy filters contain this chip's type.
                disposables.add(disposable.subscribe { easyFilters ->
                    val selected = easyFilters.contains(easyFilterType)
                    buttonView.isChecked = selected
                })
            }
        }
    }

    override fun getFilterOnClickListener(filterId: String): View.OnClickListener {
        return View.OnClickListener {
            val filterUseCase = registry.getUseCase(filterId)
            if (filterUseCase != null) {
                // firstOrError takes only the current snapshot, so the storeValues call below does
                // not feed back into this handler.
                val disposable = filterUseCase.allValues()
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                    .observeOn(AndroidSchedulers.mainThread())
                disposables.add(disposable.subscribe { values ->
                    val oldList = values?.toMutableList()
                    // values is read at this same position, because values and filters share
                    // indexing, as the rebuild loop below also relies on.
                    val easyFilterObjectIndex =
                        filterUseCase.filters.indexOfFirst { it is ScheduleEasyFilters }

                    val oList = values[easyFilterObjectIndex] as? List<String>
                    val myList: MutableList<String>? = oList?.toMutableList()

                    // If the values are null, or the easy-filter entry is not a List of strings,
                    // the click does nothing.
                    if (oldList != null && myList != null) {
                        val turningOn = !myList.contains(easyFilterType)
                        // With singleChipSelect and the list [A, B], clicking chip C clears it and
                        // adds C, giving [C]; clicking chip A removes A, giving [B].
                        if (singleChipSelect && turningOn) {
                            myList.clear()
                        }
                        if (turningOn) {
                            myList.add(easyFilterType)
                        } else {
                            myList.remove(easyFilterType)
                        }

                        oldList[easyFilterObjectIndex] = myList
                        val newList = mutableListOf<FilterValue>()
                        // Each value is paired with the name of the filter at the same index, so
                        // storeValues receives every filter, not only the changed one.
                        oldList.forEachIndexed { index, value ->
                            newList += FilterValue(filterUseCase.filters[index].name, value)
                        }
                        filterUseCase.storeValues(newList)

                        analyticsTrackUseCase.track(buildTrackEvent(turningOn))
                    }
                })
            }
        }
    }

    /**
     * Category "Easy" and source "Filter Bar" are fixed; only the chip label and the action vary,
     * and subclasses can override this.
     */
    protected open fun buildTrackEvent(beingEnabled: Boolean): FilterTrackEvent {
        val enabledDisabledAction = if (beingEnabled) "Enabled" else "Disabled"
        return FilterTrackEvent(
            "Easy",
            easyFilterLabel,
            "Filter Bar",
            enabledDisabledAction
        )
    }

    companion object {
        const val TAG = "ScheduleEasyFilterHelper"
    }
}
