/*
 * Asks the action source registered for each requested type for its default action on one object
 * and returns the results together as a single list.
 */
package com.pritelor.actions.integration.domain

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier

import io.reactivex.Observable
import io.reactivex.Single

open class ActionDefaultUseCase(protected open val actionsRegistry: ActionRegistry) {
    open fun getDefaultActions(
        actionTypes: Set<ActionType>,
        objectIdentifier: ObjectIdentifier
    ): Single<List<ActionModel>> {
        // Types missing from the registry, or whose provider has no action source, are skipped, so
        // an empty or wholly unknown type set gives an empty list.
        return Observable.fromIterable(
            actionTypes
                .mapNotNull { actionType -> actionsRegistry[actionType] }
                .mapNotNull { actionProvider -> actionProvider.actionSource }
        )
            .map { actionProvider ->
                actionProvider.getDefaultAction(objectIdentifier)
            }.toList()
    }
}
