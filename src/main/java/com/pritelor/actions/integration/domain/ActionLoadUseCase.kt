/*
 * Loads actions for a list of objects from the source registered for each requested type and emits
 * each source's list separately on one stream.
 */
package com.pritelor.actions.integration.domain

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier

import io.reactivex.Observable

open class ActionLoadUseCase(protected open val actionsRegistry: ActionRegistry) {
  open fun getActions(
    actionTypes: Set<ActionType>,
    objectIdentifiers: List<ObjectIdentifier>
  ): Observable<List<ActionModel>> {
        // flatMap subscribes to all sources at once, so lists arrive in the order the sources emit
        // them and are never combined; a failing source contributes an empty list instead of
        // failing the stream.
        return Observable.fromIterable(
            actionTypes
                .mapNotNull { actionType -> actionsRegistry[actionType] }
                .mapNotNull { actionProvider -> actionProvider.actionSource }
        )
            .flatMap { actionSource ->
                actionSource.getActions(objectIdentifiers)
                    .map { actions ->
                        return@map actions
                    }
                    .onErrorReturnItem(emptyList())
            }
    }
}
