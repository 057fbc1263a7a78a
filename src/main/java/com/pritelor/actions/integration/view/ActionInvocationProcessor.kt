/*
 * Runs invoked actions through a two-stage coroutine pipeline. invokeAction puts an action on
 * invocationChannel. processInvocations runs each action through the invocation use case, sends
 * every result to sideEffect, and forwards the results the registry can take over to queueChannel.
 * processQueue then hands those results, on the main thread, to the registry together with the
 * current activity, and its callback can feed new actions back into invocationChannel. Both
 * consumers start in init and share backgroundScope.
 */
package com.pritelor.actions.integration.view

import androidx.activity.ComponentActivity
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.canTakeOver
import com.pritelor.actions.takeOverIfPossible
import io.reactivex.BackpressureStrategy
import io.reactivex.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.reactive.asFlow

@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
class ActionInvocationProcessor(
    internal val actionComponent: ActionComponent,
    internal val sideEffect: Observer<ActionModel>,
    internal val activityProvider: () -> ComponentActivity?,
) {
    private val registry: ActionRegistry = actionComponent.registry
    /**
     * A plain Job, not a supervisor, so a failure in either consumer cancels the scope and stops
     * both loops.
     */
    private val backgroundScope = CoroutineScope(Job() + Dispatchers.Default)
    internal val invocationChannel =
        Channel<ActionModel>(capacity = Channel.BUFFERED)
    internal val queueChannel =
        Channel<ActionModel>(capacity = Channel.BUFFERED)

    init {
        backgroundScope.processInvocations()
        backgroundScope.processQueue()
    }

    fun invokeAction(action: ActionModel) {
        // Sends from a new coroutine so the caller never suspends, even when the buffer is full.
        backgroundScope.launch(Dispatchers.Default) { invocationChannel.send(action) }
    }

    @OptIn(FlowPreview::class)
    private fun CoroutineScope.processInvocations(): Job {
        return launch(Dispatchers.Default) {
            invocationChannel.consumeAsFlow()
                .flatMapMerge {
                    // share() lets the sideEffect subscription and the flow below reuse one
                    // upstream invocation instead of starting it twice.
                    val actionInvoked = actionComponent
                        .actionInvocationUseCase
                        .invokeAction(it)
                        .share()

                    actionInvoked.subscribe(sideEffect)
                    actionInvoked.toFlowable(BackpressureStrategy.BUFFER).asFlow()
                }
                .collect { action ->
                    if (registry.canTakeOver(action)) {
                        // Suspends while the queue buffer is full, which pauses collection of all
                        // invocation results.
                        queueChannel.send(action)
                    }
                }
        }
    }

    private fun CoroutineScope.processQueue(): Job {
        return launch(Dispatchers.Default) {
            queueChannel.consumeAsFlow()
                .collect {
                    withContext(Dispatchers.Main) {
                        // With no activity available, the queued action is dropped rather than
                        // retried.
                        val activity = activityProvider() ?: return@withContext
                        actionComponent.registry.takeOverIfPossible(activity, it) {
                            // trySend cannot suspend the main thread. It reports false when the
                            // buffer is full or the channel is closed.
                            invocationChannel.trySend(it).isSuccess
                        }
                    }
                }
        }
    }
}
