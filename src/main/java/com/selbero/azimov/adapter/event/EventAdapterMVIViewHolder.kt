/*
 * Binds an EventViewModel to an event row: it fills the title, date, registration text and icon,
 * and subtitle, hides the distance label, and loads the thumbnail from the session image URL or
 * from a placeholder. onBind stores the item's id as the view tag, and the click listener reads it
 * back and posts an Event built from it through ReplaceInfoUtil.
 */
package com.selbero.azimov.adapter.event

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.adapter.RowAdapterMVIViewHolder
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.model.Event
import com.selbero.azimov.util.ImageUtil
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.util.ViewUtil

/**
 * An MVI view holder for events
 */
open class EventAdapterMVIViewHolder(itemView: View) : RowAdapterMVIViewHolder<GenericViewModel>(itemView) {

    /**
     * Sets the view tag for identifying the data object
     */
    protected open fun setViewTag(view: View, serial: Any?) {
        // When the layout has no content_layout, findViewById returns null and only the root view
        // is tagged.
        view.findViewById<View>(R.id.content_layout)?.let { it.tag = serial }
        view.tag = serial
    }

    override fun onBind(item: GenericViewModel) {
        // Items of other GenericViewModel types are skipped, including the base onBind.
        if (item is EventViewModel) {
            super.onBind(item)
            setViewTag(itemView, item.id)

            var title = itemView.findViewById<TextView>(R.id.name)
            title.text = item.title

            title = itemView.findViewById(R.id.date)
            title.text = item.date

            itemView.findViewById<TextView>(R.id.event_registration).text = item.regText
            itemView.findViewById<ImageView>(R.id.top_right_icon).setImageDrawable(item.regImg)
            itemView.findViewById<TextView>(R.id.subtitle).text = item.subtitle
            itemView.findViewById<TextView>(R.id.event_distance).visibility = View.GONE
            item.sessionImg?.let { populateSessionImageView(itemView.findViewById<ImageView>(R.id.thumbnail), it) }
                    ?: run {
                        itemView.findViewById<ImageView>(R.id.thumbnail).setImageResource(R.drawable.placeholder_generic_event)
                    }
            itemView.setOnClickListener {
                // The tag is read when the click happens: an Int id of 42 becomes 42L, an Event
                // tag gives its serial, and any other type, such as a String, gives -1.
                val serial = when (val tag = it.tag) {
                    is Int -> tag.toLong()
                    is Long -> tag
                    is Event -> tag.serial()
                    else -> -1L
                }
                ReplaceInfoUtil.post(Event(serial))
            }
        }
    }

    /**
     * Populates the session image view
     */
    protected open fun populateSessionImageView(imageView: ImageView, imageUrl: String) {
        ImageUtil.PopulateImageView
                .with(imageView, imageUrl)
                .placeholder(ViewUtil.PLACEHOLDER_TYPE.EVENT)
                .run()
    }
}
