package com.pritelor.library.feature.schedule.domain.model

/**
 * An item that carries extra data and can be copied with new extra data
 */
interface ExtraDataClonable {
    val extraData: Map<String, Any>?

    fun clone(extraData: Map<String, Any>?): ExtraDataClonable
}
