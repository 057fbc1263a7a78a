/*
 * Drives a horizontal list of day columns. It tracks one selected index and the current "today"
 * date, and reports taps as positioned day events. Binding first marks the holder as selected and
 * passes it today, then subscribes to its clicks. The click subscriptions are kept per holder and
 * disposed when the holder is recycled. setItems diffs the old list against the new one, then on
 * the main thread swaps the list and dispatches the updates, passing the selected index so the
 * selected row is always rebound.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.jakewharton.rxbinding2.view.clicks
import com.selbero.azimov.Controller
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.time.ZonedDateTime

/**
 * The day selector adapter that is used to write out simple text items
 */
open class DaySelectorAdapter(
    protected open val theme: ScheduleTheme,
    protected open val config: ScheduleConfig
) : MviListAdapter<EventDayViewModel>() {
    /**
     * Stays null until updateToday is called; holders compare each item's day to it for exact
     * equality.
     */
    protected open var today: ZonedDateTime? = null

    protected open val onTapSubject: PublishSubject<PositionViewModel.Day> = PublishSubject.create()
    /**
     * One formatter is created per adapter and shared by every holder that onCreateViewHolder
     * builds.
     */
    protected open val dateFormatter = DaySelectorDateFormatter(Controller.getContext())

    /**
     * -1 means nothing is selected; changing it from 2 to 5 rebinds positions 2 and 5 so both pick
     * up their new isSelected state.
     */
    var selectedItem: Int = -1
        set(value) {
            val oldValue = field
            field = value

            if (oldValue >= 0) {
                notifyItemChanged(oldValue)
            }

            if (value >= 0) {
                notifyItemChanged(value)
            }
        }

    val onTapObservable: Observable<PositionViewModel.Day>
        get() = onTapSubject


    /**
     * Null while selectedItem is -1 or past the end of the list, because getOrNull returns null
     * for out-of-range indices.
     */
    val currentItem: EventDayViewModel?
        get() = items.getOrNull(selectedItem)

    /**
     * The click subscriptions of the bound view holders
     */
    protected open val onTapDisposables: MutableMap<MviListViewHolder<EventDayViewModel>, Disposable> =
        mutableMapOf()

    open fun updateToday(day: ZonedDateTime) {
        // The equality check avoids a full rebind when the same moment is reported again;
        // ZonedDateTime equality also compares the zone.
        if (today != day) {
            today = day
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: MviListViewHolder<EventDayViewModel>, position: Int) {
        // Selection and today are set before the superclass bind, because
        // DaySelectorViewHolder.onBind reads both.
        holder.itemView.isSelected = (position == selectedItem)
        (holder as? DaySelectorViewHolder)?.today = today
        super.onBindViewHolder(holder, position)

        // The day is captured instead of the position, because later diffs can move this item
        // while the holder stays bound.
        val day = items[position].day

        val disposable = holder.itemView
            .clicks()
            .subscribe {
                // Get the latest position
                val newPosition = items.indexOfFirst { it.day == day }

                // If the day is no longer in items, indexOfFirst gives -1, which clears the
                // selection, and the event carries position -1.
                selectedItem = newPosition

                onTapSubject.onNext(PositionViewModel.Day(newPosition, day))
            }
        // The subscription is kept per holder so onViewRecycled can dispose of it.
        onTapDisposables[holder] = disposable
    }

    /**
     * Marks the day at [adapterPosition] as the selected one
     */
    @JvmName("selectItemAt")
    fun setSelectedItem(adapterPosition: Int) {
        // Only positions inside items.indices are notified here; values such as -1 are stored but
        // trigger no rebind.
        val previous = selectedItem
        selectedItem = adapterPosition
        if (previous in items.indices) notifyItemChanged(previous)
        if (adapterPosition in items.indices) notifyItemChanged(adapterPosition)
    }

    override fun onViewRecycled(holder: MviListViewHolder<EventDayViewModel>) {
        super.onViewRecycled(holder)
        // remove returns null for a holder with no stored subscription, so nothing is disposed in
        // that case.
        onTapDisposables.remove(holder)?.dispose()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MviListViewHolder<EventDayViewModel> {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the column itself.
        val view = inflater.inflate(R.layout.schedule_v2_day_pager_column, parent, false)

        // The theme is applied once per holder at creation, not on every bind.
        return DaySelectorViewHolder(view, dateFormatter).apply {
            applyTheme(theme)
        }
    }

    /**
     * The disposables for holding onto the diff util calculations
     */
    protected open val diffUtilDisposables = CompositeDisposable()

    /**
     * Clearing first disposes of a pending diff from an earlier call, so a slower stale result
     * cannot overwrite a newer list.
     */
    override fun setItems(list: List<EventDayViewModel>): Completable {
        // Clear the old calculations
        diffUtilDisposables.clear()

        // The diff compares the current items against the new list and uses the selection as it is
        // at this moment.
        val diffResult = Observable.just(getDiffCallBack(items, list))
            .map { DiffUtil.calculateDiff(it) }
            .subscribeOn(Schedulers.trampoline())
            .observeOn(AndroidSchedulers.mainThread())
            .share()

        // share lets this assignment and the returned Completable both observe one diff
        // computation. items is replaced before dispatching, because the notifications cause binds
        // that read items.
        diffUtilDisposables += diffResult.subscribe {
            // Assign the list
            items = list
            // Notify the updates
            it.dispatchUpdatesTo(this)
        }

        // Callers get only completion, once the diff has been delivered.
        return diffResult
            .ignoreElements()
    }

    override fun getDiffCallBack(
        oldList: List<EventDayViewModel>,
        newList: List<EventDayViewModel>
    ): DiffUtil.Callback {
        // The callback takes a copy of the selection index from when the diff is built.
        return DiffCallback(oldList, newList, selectedItem)
    }

    /**
     * A diff callback for the day items
     */
    protected open class DiffCallback(
        oldList: List<EventDayViewModel>,
        newList: List<EventDayViewModel>,
        protected val selectedItem: Int
    ) : MviListAdapter.DiffCallback<EventDayViewModel>(oldList, newList) {
        /**
         * Items are matched by day, so the same day with changed fields counts as a content change
         * rather than a move.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].day == newList[newItemPosition].day

        /**
         * With selectedItem 3, any pair where the old or the new index is 3 is reported as
         * changed, so that row is rebound even if it is equal.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Do the super equals
            if (super.areContentsTheSame(oldItemPosition, newItemPosition)) {
                // The currently selected item is always treated as changed
                return (oldItemPosition != selectedItem &&
                        newItemPosition != selectedItem)
            }
            return false
        }
    }
}
