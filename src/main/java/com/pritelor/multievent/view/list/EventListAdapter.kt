package com.pritelor.multievent.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.multievent.view.EventGroupViewModel
import com.pritelor.multievent.view.EventViewModel
import com.pritelor.multievent.view.MEGViewModel
import com.selbero.azimov.R

/**
 * The rows of an event picker's list: group headers and events; a click on an event picks it
 */
class EventListAdapter(
    private val listStyle: Int,
    private val presenter: MEGEventListPresenter
) : RecyclerView.Adapter<EventListAdapter.ViewHolder>() {

    private val items = mutableListOf<MEGViewModel>()

    fun setData(data: List<MEGViewModel>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<MEGViewModel>) {
        val start = items.size
        items.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is EventGroupViewModel) TYPE_HEADER else listStyle + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.row_meg_group_header else R.layout.row_meg_thumbnail
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is EventGroupViewModel -> holder.title.text = item.title
            is EventViewModel -> {
                holder.title.text = item.title
                holder.subtitle?.text = item.subtitle
                holder.subtitle?.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.thumbnail?.visibility = View.GONE
                holder.itemView.setOnClickListener { presenter.onEventClicked(item) }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView? = view.findViewById(R.id.subtitle)
        val thumbnail: ImageView? = view.findViewById(R.id.thumbnail)
    }

    companion object {
        private const val TYPE_HEADER = 0
    }
}
