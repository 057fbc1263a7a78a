package com.selbero.azimov.adapter

import androidx.lifecycle.viewModelScope
import com.pritelor.core.model.AppInfoProvider
import com.selbero.azimov.fragments.directmessage.view.DirectInboxAppComponent
import com.selbero.azimov.fragments.directmessage.view.intent.DirectMessageInboxIntent
import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel
import com.selbero.azimov.fragments.directmessage.view.model.MviDirectInboxViewModel
import com.selbero.azimov.fragments.directmessage.view.state.DirectMessageInboxViewState
import com.selbero.azimov.fragments.directmessage.view.state.PartialDirectMessageInboxViewState
import io.reactivex.Observable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Default view model for the direct message inbox
 */
open class DefaultDirectInboxMessagesViewModel(private val directInboxAppComponent: DirectInboxAppComponent, private val appInfoProvider: AppInfoProvider): MviDirectInboxViewModel() {

    /**
     * On intent
     *
     * @param intent
     */
    override fun mapIntent(intent: DirectMessageInboxIntent): Observable<PartialDirectMessageInboxViewState> {
        // Exhaustive over the intent types, so a new intent must be mapped here before this
        // compiles.
        return when (intent) {
            is DirectMessageInboxIntent.UpdateListPosition -> updatePosition(intent)
            is DirectMessageInboxIntent.LoadInbox -> loadInbox()
        }
    }

    /**
     * Update the list position
     *
     * @param intent
     * @return Observable<PartialDirectMessageInboxViewState>
     */
    open protected fun updatePosition(intent: DirectMessageInboxIntent.UpdateListPosition): Observable<PartialDirectMessageInboxViewState>
    {
        // Emits a single position state and completes.
        return Observable.just(PartialDirectMessageInboxViewState.Position(intent.position))
    }

    /**
     * Load inbox
     *
     * Collects all direct messages for the current event and emits an empty state
     * or a data state for each list received
     *
     * @return Observable<PartialDirectMessageInboxViewState>
     */
    open protected fun loadInbox(): Observable<PartialDirectMessageInboxViewState>
    {
        // The emitter is fed by a flow collection in viewModelScope. It never calls onComplete,
        // and the collection lasts until the scope is cancelled, whatever happens to the
        // subscription.
        return Observable.create { emitter ->
            viewModelScope.launch {
                // A null event code is passed on as an empty string.
                directInboxAppComponent.getAllDirectMessagesUseCase.invoke(appInfoProvider.getAppInfo().eventCode ?: "").collect( object: FlowCollector<List<DirectMessageInboxViewModel>>
                {
                    override suspend fun emit(value: List<DirectMessageInboxViewModel>) {
                        when {
                            // Each list the flow delivers produces its own state, so a later list
                            // replaces the earlier one. An empty list produces Empty rather than
                            // Data with no items.
                            value.isEmpty() -> {
                                emitter.onNext(PartialDirectMessageInboxViewState.Empty())
                            }
                            else -> {
                                emitter.onNext(PartialDirectMessageInboxViewState.Data(value))
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Get initial intent
     *
     * @return  [DirectMessageInboxIntent]
     */
    override val initialIntent: DirectMessageInboxIntent get() {
        // The inbox is loaded as soon as the view model starts processing intents.
        return DirectMessageInboxIntent.LoadInbox
    }

    /**
     * Get initial state
     *
     * The [DirectMessageInboxViewState] after the start, but before any processing
     *
     * @return [DirectMessageInboxViewState]
     */
    override val initialState: DirectMessageInboxViewState get() {
        return DirectMessageInboxViewState(true)
    }
}
