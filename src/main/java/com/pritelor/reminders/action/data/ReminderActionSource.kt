package com.pritelor.reminders.action.data

import com.pritelor.actions.api.ActionSource
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.reminders.feature.data.ReminderRepository

import io.reactivex.Observable

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.runBlocking

/** The reminder actions of sessions, from the stored reminders */
class ReminderActionSource(private val repository: ReminderRepository) : ActionSource<ReminderActionModel> {

    override fun getAction(objectIdentifier: ObjectIdentifier): ReminderActionModel = runBlocking {
        repository.getReminders(listOf(objectIdentifier)).toList().firstOrNull()
            ?.let { ReminderActionModel(objectIdentifier, it) }
            ?: getDefaultAction(objectIdentifier)
    }

    override fun getActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<ReminderActionModel>> =
        rxObservable {
            send(repository.getReminders(objectIdentifiers).toList().map { ReminderActionModel(it.objectIdentifier, it) })
        }

    override fun getDefaultAction(objectIdentifier: ObjectIdentifier): ReminderActionModel =
        ReminderActionModel(objectIdentifier)

    // The reminder is stored by the use case; the action is returned unchanged
    override fun setAction(updatedAction: ReminderActionModel): ReminderActionModel = updatedAction

    override fun getUpdates(): Observable<ReminderActionModel> =
        repository.updates.map { ReminderActionModel(it.objectIdentifier, it) }.asObservable()
}
