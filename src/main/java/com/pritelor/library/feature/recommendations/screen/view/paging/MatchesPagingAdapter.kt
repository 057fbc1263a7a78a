package com.pritelor.library.feature.recommendations.screen.view.paging

import android.app.Activity
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.recommendations.screen.view.cells.MatchView
import com.pritelor.library.feature.recommendations.screen.view.cells.MatchViewFactory
import com.pritelor.library.feature.recommendations.screen.view.model.MatchViewModel
import com.selbero.azimov.util.ReplaceInfoUtil

/** The matches, each in the view of its type; a match opens its object's details */
class MatchesPagingAdapter internal constructor(
    private val activity: Activity,
    private val factory: MatchViewFactory,
) : PagingDataAdapter<MatchViewModel, MatchesPagingAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val view: MatchView) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int) = getItem(position)?.matchType?.ordinal ?: -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = factory.createMatchView(MatchViewModel.MatchType.values().getOrNull(viewType))
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val match = getItem(position) ?: return
        holder.view.bind(match, activity)
        holder.view.setOnClickListener { ReplaceInfoUtil.post(match.dataObject) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MatchViewModel>() {
            override fun areItemsTheSame(oldItem: MatchViewModel, newItem: MatchViewModel) =
                oldItem.dataObject.typeShort == newItem.dataObject.typeShort && oldItem.dataObject.serial == newItem.dataObject.serial

            override fun areContentsTheSame(oldItem: MatchViewModel, newItem: MatchViewModel) =
                areItemsTheSame(oldItem, newItem)
        }
    }
}
