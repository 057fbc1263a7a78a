/*
 * Adapts a list of view models to schedule view holders, choosing each holder's factory by the
 * item's runtime class and handing every holder the shared date formatter, action recycler and
 * action callback. New lists come in through setItems, which queues a request to a single
 * coroutine actor. The actor reads the current items on the main thread, computes the diff away
 * from it, then swaps the items and dispatches updates back on the main thread. Each request
 * completes with true if its list was applied, or false if a newer request replaced it.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionDataViewModel
import com.pritelor.mvi.view.GenericListAdapter
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.Controller
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.Deque
import java.util.LinkedList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.withContext

/**
 * Contains the common adapter functionality for the schedule list.
 */
open class ScheduleAdapterCore(
    protected val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry,
    protected val config: ScheduleConfig,
    protected val actionViewRecycler: ActionViewRecycler,
    protected val backgroundScope: CoroutineScope,
    private val actionComponent: ActionComponent,
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>,
    internal val activity: FragmentActivity?
) : GenericListAdapter<GenericViewModel>() {

    /**
     * Built on first use, which is the first holder creation; the activity is passed as a lambda,
     * so it is read each time the processor asks for it.
     */
    private val takeOverHandler: ActionInvocationProcessor by lazy {
        ActionInvocationProcessor(actionComponent, actionsUseCase, { activity })
    }

    /**
     * One formatter, set to the configured default time zone, is shared by every holder this
     * adapter creates.
     */
    protected open val dateFormatter = ScheduleDateFormatter(Controller.getContext(), config.defaultTimeZone())

    override fun getItemViewType(position: Int):Int
    {
        // The view type depends only on the item's Kotlin class, so every item class must be
        // registered with the registry.
        return viewHolderFactoryRegistry.getViewType(items[position]::class)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder<GenericViewModel> {
        // Each holder gets invokeAction as its action callback, routing user actions through the
        // shared processor.
        return viewHolderFactoryRegistry.getFactory(viewType).create(
            parent,
            dateFormatter,
            actionViewRecycler,
            takeOverHandler::invokeAction,
            backgroundScope
        ) as ScheduleViewHolder<GenericViewModel>
    }

    override fun onBindViewHolder(
        holder: MviListViewHolder<GenericViewModel>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Non-empty payloads come from DiffCallback.getChangePayload and allow an in-place partial
        // update; otherwise a full bind runs.
        if(holder is ScheduleViewHolder && payloads.isNotEmpty())
        {
            holder.onPartialBind(items[position],payloads)
        }
        else
        {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: MviListViewHolder<GenericViewModel>, position: Int) {
        holder.onBind(items[position])
    }

    /**
     * Errors and the emitted position are both dropped, so callers only learn that the request
     * finished.
     */
    override fun setItems(list: List<GenericViewModel>): Completable {
        return setItems(list, null).onErrorComplete().ignoreElement()
    }

    fun setItems(list: List<GenericViewModel>, positionDataViewModel: PositionDataViewModel?): Maybe<PositionDataViewModel> {
        if(list.isEmpty())
        {
            // an empty list is applied right away
            items = list
        }
        // Resolves to positionDataViewModel only if this list was the one applied; a superseded
        // request yields null, which completes the Maybe empty.
        return rxMaybe {
            val request = DiffRequest(list)
            diffActor.send(request)
            if (request.response.await()) positionDataViewModel else null
        }.onErrorComplete()
    }

    override fun getDiffCallBack(oldList: List<GenericViewModel>, newList: List<GenericViewModel>): DiffUtil.Callback {
        return DiffCallback(oldList, newList)
    }

    protected open class DiffCallback(oldList: List<GenericViewModel>, newList: List<GenericViewModel>) : MviListAdapter.DiffCallback<GenericViewModel>(oldList, newList) {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val firstItem = oldList[oldItemPosition]
            val secondItem = newList[newItemPosition]
            // Items count as the same entry only if both class and id match, so equal ids across
            // different classes are treated as different entries.
            return firstItem.javaClass == secondItem.javaClass && firstItem.id == secondItem.id
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            if(oldItem is TemporalItemViewModel && newItem is TemporalItemViewModel)
            {
                // The returned diff becomes the payload that onBindViewHolder passes to
                // onPartialBind.
                return oldItem.diff(newItem)
            }
            return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }

    /**
     * Returns null instead of throwing when the index is out of range.
     */
    open fun getItemAt(index: Int) : GenericViewModel? {
        return items.getOrNull(index)
    }

    protected class DiffRequest(val list: List<GenericViewModel>) {
        /**
         * Completed by the actor: true when this list was applied, false when a later request
         * replaced it.
         */
        val response: CompletableDeferred<Boolean> = CompletableDeferred()
    }

    // only the latest pending request is diffed, older ones are answered with false
    protected open val diffActor: SendChannel<DiffRequest> =
        backgroundScope.actor<DiffRequest> {
            for (request in this.channel) {
                // If requests A, B and C are queued while an earlier diff runs, receiving A drains
                // B and C too, giving a deque with C on top; only C is diffed.
                val deque = drain(request)
                val latestRequest = deque.peek() ?: continue
                val newList = latestRequest.list
                // Items are read and written only on the main thread, so the snapshot is taken
                // there.
                val oldList = withContext(Dispatchers.Main)
                {
                    items
                }
                // The diff runs in the actor's own context, not on Main.
                val diffResult = DiffUtil.calculateDiff(getDiffCallBack(oldList, newList))

                withContext(Dispatchers.Main) {
                    items = newList
                    notifyDataSetChanged()
                    diffResult.dispatchUpdatesTo(this@ScheduleAdapterCore)
                }

                latestRequest.response.complete(true)
                // The oldest requests are completed first; the latest is already completed, so
                // completing it again has no effect.
                deque.reversed().forEach { it.response.complete(false) }

            }
        }

    /**
     * Takes queued requests without suspending, pushing each on top, so the newest request ends up
     * at the head of the deque.
     */
    private fun ActorScope<DiffRequest>.drain(request: DiffRequest): Deque<DiffRequest> {
        val deque = LinkedList<DiffRequest>()
        deque.push(request)
        while (!this.channel.isEmpty) {
            deque.push(this.channel.tryReceive().getOrNull() ?: break)
        }
        return deque
    }

}
