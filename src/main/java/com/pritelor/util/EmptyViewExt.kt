package com.pritelor.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * Shows the default message of an empty view: a picture, a title, a subtitle and a button that calls the listener
 */
fun showDefaultEmptyView(
    emptyView: EmptyView,
    picture: Drawable?,
    title: String?,
    subtitle: String?,
    buttonText: String?,
    clickListener: View.OnClickListener
) {
    EmptyView.Builder.with(emptyView)
        .state(EmptyView.STATE_DEFAULT)
        .picture(picture)
        .title(title)
        .subtitle(subtitle)
        .build()
    emptyView.setState(EmptyView.STATE_DEFAULT)
    emptyView.findViewById<TextView>(R.id.btn_utility)?.apply {
        text = buttonText
        visibility = if (buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
        setOnClickListener(clickListener)
    }
    emptyView.visibility = View.VISIBLE
}
