package com.pritelor.core.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens an app link in a new [NavActivity], over the current one (e.g. the filters of a list, closed by finishing)
 */
class NavActivityIntent private constructor() {

    fun launch(activity: Activity, uri: Uri) {
        activity.startActivity(Intent(activity, NavActivity::class.java).setData(uri))
    }

    class Builder {
        fun build(): NavActivityIntent = NavActivityIntent()
    }
}
