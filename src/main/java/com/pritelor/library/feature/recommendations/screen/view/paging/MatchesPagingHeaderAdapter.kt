package com.pritelor.library.feature.recommendations.screen.view.paging

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The header view above the matches */
class MatchesPagingHeaderAdapter(private val header: View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(header) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
