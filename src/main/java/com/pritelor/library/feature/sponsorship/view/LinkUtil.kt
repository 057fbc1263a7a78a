package com.pritelor.library.feature.sponsorship.view

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.util.Util

/**
 * Opens links in the app's web view
 */
object LinkUtil {

    fun launchLink(url: String, activity: Activity) {
        (activity as? FragmentActivity)?.let { Util.OpenWebSite.with(it, url).open() }
    }
}
