package com.pritelor.registration.feature.data.local

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.registration.api.Registration
import com.pritelor.registration.feature.data.model.Session
import kotlinx.coroutines.flow.Flow

/** The registrations stored on the device, and the sessions they are for */
interface LocalRegistrationSource {

    suspend fun get(objectIdentifier: ObjectIdentifier): Registration?

    /**
     * Each time the databases change, a flow of the stored registrations of [objectIdentifiers] (all when null)
     */
    fun get(objectIdentifiers: Set<ObjectIdentifier>?): Flow<Flow<Registration>>

    suspend fun set(registration: Registration): Registration

    /** Stores the registrations, first dropping the stored ones when [dropExisting] */
    suspend fun set(registrations: List<Registration>, dropExisting: Boolean): List<Registration>

    /** The ids of the registered (or mandatory) sessions */
    suspend fun getRegisteredIds(): List<String>

    /** The sessions of [registrationId] and [registeredIds], by id */
    suspend fun getSessions(registrationId: String, registeredIds: List<String>): Map<String, Session>

    /** The registrations with the object types of their sessions (private and locked sessions) */
    suspend fun getCorrectedRegistrations(registrations: List<Registration>): List<Registration>

    suspend fun getPrivateAndLockedSessionObjects(ids: List<String>): List<ObjectIdentifier>
}
