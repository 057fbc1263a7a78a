package com.pritelor.library.feature.schedule.view.widget.list

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionDataViewModel
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.Controller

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

open class ScheduleAdapter(
  protected val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry,
  protected val config: ScheduleConfig,
  protected val actionViewRecycler: ActionViewRecycler,
  protected val actionModelOnClick: (ActionModel) -> Unit,
  protected val backgroundScope: CoroutineScope
): MviListAdapter<ScheduleViewModel>() {

  protected open val dateFormatter: ScheduleDateFormatter = ScheduleDateFormatter(
    Controller.getContext(),
    config.defaultTimeZone()
  )

  /**
   * Serializes every list update through one coroutine. Each request is answered true when its
   * list was applied and false when a newer request superseded it. For example, if A is being
   * applied while B and C arrive, the next loop applies only C and answers B with false.
   */
  protected open val diffActor: SendChannel<DiffRequest> = backgroundScope.actor<DiffRequest> {

    /**
     * Takes all pending diff requests from the channel; the most recent request ends up first.
     */
    fun ActorScope<DiffRequest>.drain(first: DiffRequest): Deque<DiffRequest> {
      return LinkedList<DiffRequest>().apply {
        // push adds at the head, so after draining the deque is newest-first and peek returns the
        // latest request.
        this.push(first)
        while (!this@drain.channel.isEmpty) {
          // Stops early if tryReceive yields nothing, even when isEmpty was false a moment before,
          // so the loop cannot spin on a failed receive.
          this.push(this@drain.channel.tryReceive().getOrNull() ?: break)
        }
      }
    }

    for (request in channel) {
      val actual = drain(request)
      val latest = actual.peek()
      latest?.list?.let {
        // The diff, the swap of items and the dispatch all run together on the main thread. This
        // keeps items from changing between computing the diff and notifying the adapter.
        withContext(Dispatchers.Main) {
          val currentList = this@ScheduleAdapter.items
          // The diff is taken against the list currently shown, not against earlier lists that
          // were dropped.
          val result = DiffUtil.calculateDiff(this@ScheduleAdapter.getDiffCallBack(currentList, it))
          items = it
          result.dispatchUpdatesTo(this@ScheduleAdapter)
        }
        // This is completed before the loop below. A later complete on an already completed
        // deferred has no effect, so the latest request keeps true while every older drained one
        // gets false.
        latest.response.complete(true)
        actual.reversed().forEach { _request ->
          _request.response.complete(false)
        }
      }
    }
  }


  override fun getItemViewType(position: Int): Int {
    // The view type is keyed by the item's runtime class, so each model class must be registered
    // to get a matching factory in onCreateViewHolder.
    return viewHolderFactoryRegistry.getViewType(
      items[position]::class
    )
  }

  @Suppress("UNCHECKED_CAST")
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ScheduleViewHolder<ScheduleViewModel> {
    // The factory for the type is cast to the common view model type. Binding then relies on
    // getItemViewType having picked the factory that matches the item at that position.
    return viewHolderFactoryRegistry.getFactory(viewType).create(
      parent, dateFormatter, actionViewRecycler, actionModelOnClick, backgroundScope
    ) as ScheduleViewHolder<ScheduleViewModel>
  }

  /**
   * Use separate [onPartialBind] method to perform view updates.
   */
  @Suppress("UNCHECKED_CAST")
  override fun onBindViewHolder(
    holder: MviListViewHolder<ScheduleViewModel>,
    position: Int,
    payloads: MutableList<Any>
  ) {
    when  {
      // Only non-empty payloads from getChangePayload take the partial path; a plain bind or an
      // item without a payload falls through to super.
      holder is ScheduleViewHolder<*> && payloads.isNotEmpty() ->
        (holder as ScheduleViewHolder<ScheduleViewModel>).onPartialBind(items[position], payloads)
      else -> super.onBindViewHolder(holder, position, payloads)
    }
  }

  override fun onBindViewHolder(holder: MviListViewHolder<ScheduleViewModel>, position: Int) {
    holder.onBind(items[position])
  }

  override fun setItems(list: List<ScheduleViewModel>): Completable {
    // Passes null, so the Maybe never emits a value; it only signals completion once the request
    // is applied or superseded, with errors swallowed.
    return setItems(list, null).onErrorComplete().ignoreElement()
  }

  fun setItems(
    list: List<ScheduleViewModel>,
    positionDataViewModel: PositionDataViewModel?
  ): Maybe<PositionDataViewModel> {
    return rxMaybe {
      val request = DiffRequest(list)
      diffActor.send(request)
      // Suspends until the actor handles this request. Callers therefore complete only after the
      // diff has been dispatched or dropped.
      if (request.response.await()) {
        positionDataViewModel
      } else {
        // A superseded list yields null, which makes the Maybe complete empty, so position data is
        // not applied to a list that never showed.
        null
      }
    }.onErrorComplete()
  }

  override fun getDiffCallBack(
    oldList: List<ScheduleViewModel>,
    newList: List<ScheduleViewModel>
  ): DiffUtil.Callback {
    return DiffCallback(oldList, newList)
  }

  open fun getItemAt(index: Int): ScheduleViewModel? {
    return items.getOrNull(index)
  }

  /**
   * Diff callback implementation that supports passing in change payloads.
   * If the old and the new view model are both instances of [TemporalItemViewModel],
   * then pass the change payload provided by the view model, otherwise pass the default diff calculated
   * from the items themselves.
   */
  protected open class DiffCallback(
    oldList: List<ScheduleViewModel>,
    newList: List<ScheduleViewModel>
  ): MviListAdapter.DiffCallback<ScheduleViewModel>(oldList, newList) {

    /**
     * Items are the same if the types are equal and the IDs match
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]
      // The same id under different model classes counts as different items, so a type change is
      // treated as a remove plus an insert rather than a change.
      return oldItem::class.java == newItem::class.java &&
                  oldItem.id == newItem.id
    }

    /**
     * In the case that both view models are [TemporalItemViewModel], the change payload
     * is calculated by the view model itself, so views can partially bind via the payloads.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]
      // Both sides must be temporal; if only one is, the default payload from the base class is
      // used.
      return if (oldItem is TemporalItemViewModel && newItem is TemporalItemViewModel) {
        oldItem.diff(newItem)
      } else {
        super.getChangePayload(oldItemPosition, newItemPosition)
      }
    }
  }

  protected class DiffRequest(
    val list: List<ScheduleViewModel>
  ) {
    /**
     * Filled only by diffActor; callers await it rather than polling items.
     */
    val response = CompletableDeferred<Boolean>()
  }

}
