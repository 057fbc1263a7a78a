package com.pritelor.multievent.data

/**
 * Result representing the outcomes of an [EventRepository] operation
 */
sealed class EventRepositoryResult {
    /**
     * empty carries no meaning beyond what the caller sets.
     */
    data class Success(val empty: Boolean) : EventRepositoryResult()
    /**
     * cause is optional, so an error may arrive without an exception.
     */
    data class Error(val cause: Throwable? = null) : EventRepositoryResult()
}
