package com.pritelor.mvi.view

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
}
