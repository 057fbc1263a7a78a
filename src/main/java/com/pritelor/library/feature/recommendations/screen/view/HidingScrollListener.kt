package com.pritelor.library.feature.recommendations.screen.view

import androidx.recyclerview.widget.RecyclerView

/** Tells when a list scrolls down (to hide what is above it) and back up (to show it again) */
abstract class HidingScrollListener : RecyclerView.OnScrollListener() {
    private var hidden = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && !hidden) {
            hidden = true
            onHide()
        } else if (dy < 0 && hidden) {
            hidden = false
            onShow()
        }
    }

    abstract fun onHide()

    abstract fun onShow()
}
