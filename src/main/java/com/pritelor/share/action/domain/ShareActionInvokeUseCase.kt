package com.pritelor.share.action.domain

import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.share.action.data.ShareActionModel

import io.reactivex.Observable

/**
 * Prepares the action to be invoked. The state is stepped from loaded to invoked in order
 * to trigger the take over to render the share dialog.
 */
class ShareActionInvokeUseCase: ActionInvokeUseCase<ShareActionModel> {
    /**
     * Only Loaded and Invoked alternate. Empty and Loading pass through unchanged, so invoking in
     * those states emits the same state.
     */
    override operator fun invoke(action: ShareActionModel): Observable<ShareActionModel> {
        // flip-flop between loaded and invoked so that the take over is triggered on each invoke
        val state = when(action.state) {
            ShareActionModel.State.Loaded -> ShareActionModel.State.Invoked
            ShareActionModel.State.Invoked -> ShareActionModel.State.Loaded
            else -> action.state
        }

        // Emits exactly one item, a copy carrying the new state.
        return Observable.just(action.copy(state = state))
    }
}
