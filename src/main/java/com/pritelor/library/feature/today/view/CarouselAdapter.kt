package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig

/**
 * The cards of the Today carousel: those of the card classes that have a registered view holder with it, the
 * others as a header, a body and an action text
 */
class CarouselAdapter(
    private val actionViewRecycler: ActionViewRecycler,
    private val actionLayoutConfig: ActionLayoutConfig,
    private val onClick: (TodayViewIntent) -> Unit,
    private val cardVHTransformerMap: Map<Class<CarouselCardVM>, (ViewGroup, ActionViewRecycler, ActionLayoutConfig, (TodayViewIntent) -> Unit) -> CarouselCardVH<*, *>?>,
) : RecyclerView.Adapter<CarouselCardVH<CarouselCardVM, *>>() {

    var items: List<CarouselCardVM> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val viewTypes = mutableListOf<Class<CarouselCardVM>>()

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun getItemViewType(position: Int): Int {
        val type = items[position].javaClass as Class<CarouselCardVM>
        return viewTypes.indexOf(type).takeIf { it >= 0 } ?: viewTypes.size.also { viewTypes += type }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselCardVH<CarouselCardVM, *> =
        (cardVHTransformerMap[viewTypes[viewType]]?.invoke(parent, actionViewRecycler, actionLayoutConfig, onClick)
            ?: TextCardVH(LayoutInflater.from(parent.context).inflate(R.layout.today_carousel_generic, parent, false)))
                as CarouselCardVH<CarouselCardVM, *>

    override fun onBindViewHolder(holder: CarouselCardVH<CarouselCardVM, *>, position: Int) {
        holder.bind(items[position])
    }

    private inner class TextCardVH(view: View) : CarouselCardVH<CarouselCardVM, ViewBinding>(ViewBinding { view }) {
        private val header: TextView = view.findViewById(R.id.header)
        private val body: TextView = view.findViewById(R.id.body)
        private val action: TextView = view.findViewById(R.id.action)

        override fun bind(item: CarouselCardVM) {
            when (item) {
                is GenericCardVM -> {
                    header.text = item.header
                    body.text = item.body
                    action.text = item.actionText
                    action.visibility = View.VISIBLE
                    action.setOnClickListener { onClick(item.intent) }
                }
                is TemporalCardVM -> {
                    header.text = item.title
                    body.text = item.time
                    action.visibility = View.GONE
                }
            }
        }
    }
}
