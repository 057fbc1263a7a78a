package com.pritelor.registration.action.data

import com.pritelor.actions.api.ActionSource
import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.feature.data.RegistrationRepository
import com.selbero.azimov.model.Event

import io.reactivex.Observable

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.runBlocking

/** The registration actions of sessions: the stored registrations, else the session's registration requirement */
class RegistrationActionSource(private val repository: RegistrationRepository) : ActionSource<RegistrationActionModel> {

    override fun getAction(objectIdentifier: ObjectIdentifier): RegistrationActionModel = runBlocking {
        repository.getLocally(objectIdentifier.id)?.let(RegistrationActionSourceGetUpdatesClosure)
            ?: getDefaultAction(objectIdentifier)
    }

    override fun getActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<RegistrationActionModel>> =
        repository.get(objectIdentifiers.toSet())
            .map { listOf(RegistrationActionSourceGetUpdatesClosure(it)) }
            .asObservable()
            .filter { RegistrationActionSourceGetActionsClosure3(it) }

    // a session that requires registration is not registered until a registration is stored
    override fun getDefaultAction(objectIdentifier: ObjectIdentifier): RegistrationActionModel =
        if (objectIdentifier.objectType == CanonicalTypes.SESSION_OBJECT_TYPE &&
            Event(objectIdentifier.id.toLong()).registrationRequirement > 0
        ) {
            RegistrationActionModel(Registration(objectIdentifier, RegistrationStatus.NotRegistered), RegistrationActionState.Toggle)
        } else {
            RegistrationActionModel(Registration(objectIdentifier, null), RegistrationActionState.Unset)
        }

    // the registration is stored by the use case; the action is returned unchanged
    override fun setAction(updatedAction: RegistrationActionModel): RegistrationActionModel = updatedAction

    override fun getUpdates(): Observable<RegistrationActionModel> =
        repository.getUpdates().map { RegistrationActionSourceGetUpdatesClosure(it) }
}
