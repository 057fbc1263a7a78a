/*
 * Merges the update streams of the action sources registered for the requested types into one
 * observable of action models.
 */
package com.pritelor.actions.integration.domain

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.api.ActionType

import io.reactivex.Observable

open class ActionReactiveUseCase(protected open val actionsRegistry: ActionRegistry) {
    open fun getUpdates(
        actionTypes: Set<ActionType>
    ): Observable<ActionModel> {
        // Types without a registry entry or source add nothing; any source's update stream failing
        // ends the merged stream, as no error handling is applied.
        return Observable.fromIterable(
            actionTypes
                .mapNotNull { actionType -> actionsRegistry[actionType] }
                .mapNotNull { actionProvider -> actionProvider.actionSource }
        ).flatMap { actionSource -> actionSource.getUpdates() }
    }
}
