package com.pritelor.analytics2.domain

/**
 * An analytics screen view
 */
interface ScreenView {
    fun getName(): String

    fun getTitle(): String?

    fun getPath(): String

    fun getTraits(): Map<String, Any?>
}
