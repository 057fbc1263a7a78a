package com.pritelor.multievent.data

/**
 * The cluster guide call: the events of an app's cluster
 */
interface EventApi {
    suspend fun call(appCode: String): List<EventDTO>
}
