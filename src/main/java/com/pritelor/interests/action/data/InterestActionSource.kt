package com.pritelor.interests.action.data

import com.pritelor.actions.api.ActionSource
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.interests.feature.data.InterestsRepository

import io.reactivex.Observable

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.runBlocking

/** The interest actions, from the user's interests */
class InterestActionSource(private val repository: InterestsRepository) : ActionSource<InterestActionModel> {

    override fun getAction(objectIdentifier: ObjectIdentifier): InterestActionModel = runBlocking {
        repository.getInterests(listOf(objectIdentifier)).toList().firstOrNull()
            ?.let { InterestActionModel(objectIdentifier, it) }
            ?: getDefaultAction(objectIdentifier)
    }

    override fun getActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<InterestActionModel>> =
        rxObservable {
            send(repository.getInterests(objectIdentifiers).toList().map { InterestActionModel(it.objectIdentifier, it) })
        }

    override fun getDefaultAction(objectIdentifier: ObjectIdentifier): InterestActionModel =
        InterestActionModel(objectIdentifier)

    // The interest is written by the use case; the action is returned unchanged
    override fun setAction(updatedAction: InterestActionModel): InterestActionModel = updatedAction

    override fun getUpdates(): Observable<InterestActionModel> =
        repository.updates.map { InterestActionModel(it.objectIdentifier, it) }.asObservable()
}
