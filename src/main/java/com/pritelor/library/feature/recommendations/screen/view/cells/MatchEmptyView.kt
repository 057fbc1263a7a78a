package com.pritelor.library.feature.recommendations.screen.view.cells

import android.app.Activity
import android.content.Context

/** The view of a match of no known type: it shows nothing */
open class MatchEmptyView(context: Context) : MatchView(context) {
    override fun doInit() {
    }

    override fun populateView(activity: Activity) {
    }
}
