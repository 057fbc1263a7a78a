package com.pritelor.registration.feature.data

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.feature.data.model.Session

/** Finds the registered sessions whose times overlap the session of a registration; double-bookable ones never do */
open class RegistrationConflictChecker {

    /**
     * @param registrations the session of [registration] and the registered sessions, by id
     * @return the registrations of the registered sessions that conflict with it
     */
    open fun getConflictingRegistrations(registration: Registration, registrations: Map<String, Session>): List<Registration> {
        val session = registrations[registration.objectIdentifier.id]?.takeUnless { it.doubleBookable } ?: return emptyList()
        return registrations.values
            .filter { it.id != session.id && !it.doubleBookable && it.timeStart < session.timeStop && session.timeStart < it.timeStop }
            .map { Registration(ObjectIdentifier(CanonicalTypes.SESSION_OBJECT_TYPE, it.id), RegistrationStatus.Registered) }
    }
}
