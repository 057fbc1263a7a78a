/*
 * Defines the closed set of intents for the filter view model, some carrying an index and payload.
 */
package com.pritelor.library.feature.filters.view.intent

import com.pritelor.mvi.intent.MviIntent

sealed class MviFilterIntent : MviIntent {

    object Reset : MviFilterIntent()
    object Apply : MviFilterIntent()
    object Loading : MviFilterIntent()
    data class Update(val index: Int, val filterValue: Any) : MviFilterIntent()

    data class Initialize(val filterId: String?) : MviFilterIntent()

    data class UpdateState(val index: Int, val newState: Any) : MviFilterIntent()

    // Intents of the same class are treated as equal
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        /**
         * Payloads never affect equality: Update(0, a) equals Update(5, b), and hashCode uses only
         * the class, so it matches.
         */
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
