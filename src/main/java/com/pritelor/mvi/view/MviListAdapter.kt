package com.pritelor.mvi.view

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Completable

/**
 * A list adapter showing the items of an MVI list state
 */
abstract class MviListAdapter<T> : RecyclerView.Adapter<MviListViewHolder<T>>() {

    open var items: List<T> = emptyList()

    /**
     * Shows the given items
     */
    open fun setItems(list: List<T>): Completable = Completable.fromAction {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MviListViewHolder<T>, position: Int) {
        holder.onBind(items[position])
    }

    /**
     * The diff of the shown items and new ones, for adapters that dispatch updates instead of redrawing
     */
    open fun getDiffCallBack(oldList: List<T>, newList: List<T>): DiffUtil.Callback = DiffCallback(oldList, newList)

    /**
     * A diff of two lists whose items are the same when equal
     */
    open class DiffCallback<T>(val oldList: List<T>, val newList: List<T>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
