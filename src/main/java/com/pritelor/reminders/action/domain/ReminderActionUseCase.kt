package com.pritelor.reminders.action.domain

import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.reminders.action.data.ReminderActionModel
import com.pritelor.reminders.feature.domain.ReminderUseCase

import io.reactivex.Observable

import kotlinx.coroutines.rx2.rxObservable

/** Turns the reminder of the action's session on or off */
class ReminderActionUseCase(private val reminderUseCase: ReminderUseCase) : ActionInvokeUseCase<ReminderActionModel> {

    override fun invoke(action: ReminderActionModel): Observable<ReminderActionModel> {
        val reminder = action.reminder ?: return Observable.just(action)
        return rxObservable { send(action.copy(reminder = reminderUseCase.updateToNextValue(reminder))) }
    }
}
