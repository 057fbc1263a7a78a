/*
 * Binds a VenueViewModel to a venue row: it tags the root and the optional content_layout with the
 * item id, fills the title and both subtitles, and loads the thumbnail from the venue image URL
 * with the venue placeholder. When the URL is null, it sets that placeholder resource directly.
 * The click listener reads the tag back as a number and opens that Venue's details.
 */
package com.selbero.azimov.adapter.venue

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.adapter.RowAdapterMVIViewHolder
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.model.Venue
import com.selbero.azimov.util.ImageUtil
import com.selbero.azimov.util.ViewUtil

/**
 * An MVI view holder for venues
 */
open class VenueAdapterMVIViewHolder(itemView: View) : RowAdapterMVIViewHolder<GenericViewModel>(itemView) {

    /**
     * Sets the tag for reference later
     */
    protected open fun setViewTag(view: View, serial: Any?) {
        // This step is skipped when the layout has no content_layout, since findViewById then
        // returns null.
        view.findViewById<View>(R.id.content_layout)?.let { it.tag = serial }
        view.tag = serial
    }

    override fun onBind(item: GenericViewModel) {
        if (item is VenueViewModel) {
            super.onBind(item)
            setViewTag(itemView, item.id)

            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.subtitle).text = item.subtitle
            itemView.findViewById<TextView>(R.id.subtitle2).text = item.subtitle2
            itemView.findViewById<ImageView>(R.id.thumbnail).visibility = View.VISIBLE
            item.venueImg?.let {
                populateSessionImageView(itemView.findViewById<ImageView>(R.id.thumbnail), it)
            } ?: run {
                itemView.findViewById<ImageView>(R.id.thumbnail).setImageResource(R.drawable.placeholder_generic_venue)
            }
            itemView.setOnClickListener {
                // The id comes from the tag, not from the serial field, and it must be a Number:
                // an Int id of 12 opens Venue 12.
                Venue((it.tag as Number).toLong()).openDetails()
            }
        }
    }

    /**
     * Populates the session image view
     */
    protected open fun populateSessionImageView(imageView: ImageView, imageUrl: String) {
        ImageUtil.PopulateImageView
                .with(imageView, imageUrl)
                .placeholder(ViewUtil.PLACEHOLDER_TYPE.VENUE)
                .run()
    }
}
