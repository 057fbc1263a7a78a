/*
 * Binds an IndexViewModel to an index row: it tags the root and the optional content_layout with
 * the item id, fills the title and subtitle, and loads the thumbnail from the index image URL or
 * falls back to a placeholder. A click turns the tag back into a serial and opens that Index's
 * details, so the id must be numeric.
 */
package com.selbero.azimov.adapter.index

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.adapter.RowAdapterMVIViewHolder
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.model.Index
import com.selbero.azimov.util.ImageUtil
import com.selbero.azimov.util.ViewUtil

/**
 * An MVI view holder for indexes
 */
open class IndexAdapterMVIViewHolder(itemView: View) : RowAdapterMVIViewHolder<GenericViewModel>(itemView) {

    /**
     * Sets the view tag
     */
    protected open fun setViewTag(view: View, serial: Any?) {
        view.findViewById<View>(R.id.content_layout)?.let { it.tag = serial }
        view.tag = serial
    }

    override fun onBind(item: GenericViewModel) {
        // Items of other GenericViewModel types leave the row unbound.
        if (item is IndexViewModel) {
            super.onBind(item)
            setViewTag(itemView, item.id)

            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.subtitle).text = item.subtitle
            itemView.findViewById<ImageView>(R.id.thumbnail).visibility = View.VISIBLE
            item.indexImg?.let {
                populateSessionImageView(itemView.findViewById<ImageView>(R.id.thumbnail), it)
            } ?: run {
                itemView.findViewById<ImageView>(R.id.thumbnail).setImageResource(R.drawable.placeholder_generic_index)
            }
            itemView.setOnClickListener {
                // The tag is cast to Number and truncated to Long, so an Int id of 7 opens Index
                // 7, and so does a Double of 7.9; a non-numeric tag throws.
                Index((it.tag as Number).toLong()).openDetails()
            }
        }
    }

    /**
     * Populates the session image view
     */
    protected open fun populateSessionImageView(imageView: ImageView, imageUrl: String) {
        ImageUtil.PopulateImageView
                .with(imageView, imageUrl)
                .placeholder(ViewUtil.PLACEHOLDER_TYPE.INDEX)
                .run()
    }
}
