/*
 * Holds a tapped object's details and screen context; only objectId has no default.
 */
package com.pritelor.library.feature.discover.analytics

data class ActivityTrack(
    val objectId: String,
    val objectName: String = "",
    val objectType: String = "",
    val screenId: String = "",
    val screenTitle: String = "",
    val source: String = ""
)
