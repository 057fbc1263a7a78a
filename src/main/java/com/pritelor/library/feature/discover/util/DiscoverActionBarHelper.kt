package com.pritelor.library.feature.discover.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

/**
 * Gives the Discover screens the whole window: the activity's action bar is hidden while they show their top,
 * shown again once the list scrolls and when the screen goes
 */
class DiscoverActionBarHelper(context: Context) {

    private var activity = context as? AppCompatActivity

    fun enableFullScreen(activity: FragmentActivity) {
        this.activity = activity as? AppCompatActivity
        this.activity?.supportActionBar?.hide()
    }

    fun onScroll(offset: Int) {
        val actionBar = activity?.supportActionBar ?: return
        if (offset > 0) actionBar.show() else actionBar.hide()
    }

    fun onDestroy() {
        activity?.supportActionBar?.show()
        activity = null
    }
}
