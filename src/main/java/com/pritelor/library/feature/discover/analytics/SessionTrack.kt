package com.pritelor.library.feature.discover.analytics

data class SessionTrack(
    val objectId: String = "",
    val originalSerial: String? = "",
    val objectName: String = "",
    val objectType: String = "",
    val objectSubType: String = "",
    val source: String = ""
)
