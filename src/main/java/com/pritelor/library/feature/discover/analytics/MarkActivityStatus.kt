/*
 * Holds the details of marking a checklist activity for MarkActivityTrackEvent; every field
 * defaults to empty.
 */
package com.pritelor.library.feature.discover.analytics

data class MarkActivityStatus(
    val id: String = "",
    val title: String = "",
    val objectId: String = "",
    val objectName: String = "",
    val action: String = ""
)
