package com.pritelor.library.feature.recommendations.screen.view.cells

import android.app.Activity
import android.content.Context
import android.widget.TextView

/** A match shown as a tile: its title */
open class MatchTileView(context: Context) : MatchView(context) {
    protected lateinit var tvTitle: TextView

    override fun doInit() {
        tvTitle = TextView(context)
        addView(tvTitle)
    }

    override fun populateView(activity: Activity) {
        tvTitle.text = match.title
    }
}
