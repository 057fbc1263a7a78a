package com.pritelor.library.feature.discover.analytics

/** A tapped quick link, with the Discover screen ([accountId], [accountName]) that shows it */
data class QuickLinkTrack(
    val link: String,
    val label: String,
    val accountId: String = "",
    val accountName: String = ""
)
