/*
 * Flips whether a link action is opening and emits the updated action as a single-item stream.
 */
package com.pritelor.library.feature.schedule.actions.domain

import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.library.feature.schedule.actions.data.LinkActionModel

import io.reactivex.Observable

public class LinkActionUseCase : ActionInvokeUseCase<LinkActionModel> {

    override fun invoke(action: LinkActionModel): Observable<LinkActionModel> {
        // Inverting the flag means each call alternates between opening and not opening.
        return Observable.just(action.copy(
                isOpening = !action.isOpening
        ))
    }
}
