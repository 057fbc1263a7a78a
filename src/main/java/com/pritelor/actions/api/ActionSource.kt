package com.pritelor.actions.api

import com.pritelor.core.model.ObjectIdentifier

import io.reactivex.Observable

/**
 * Where the actions of one type come from: their stored state, their default and their changes
 */
interface ActionSource<T : ActionModel> {

    fun getAction(objectIdentifier: ObjectIdentifier): T

    fun getActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<T>>

    fun getDefaultAction(objectIdentifier: ObjectIdentifier): T

    fun setAction(updatedAction: T): T

    fun getUpdates(): Observable<T>
}
