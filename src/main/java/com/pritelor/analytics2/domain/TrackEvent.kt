package com.pritelor.analytics2.domain

/**
 * An analytics event: its name and properties
 */
interface TrackEvent {
    val name: String

    val properties: Map<String, Any?>
}
