/*
 * Attaches action models to every item of an upstream stream of item lists and emits the enriched
 * lists. Each new list is turned into a diff of added, removed and kept ids. Those diffs, together
 * with invocations received through onNext, reactive updates, default actions and loaded actions,
 * become requests sent to one actor. The actor alone owns the per-object action state, handles
 * requests in batches and broadcasts per-object action maps. These maps are combined with the
 * latest diff so that items are cloned with their actions, and nanoTime stamps decide which source
 * wins for each object and type.
 */
package com.pritelor.actions.integration.domain

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.model.ActionCloneable
import com.pritelor.core.model.Identifiable
import com.pritelor.core.model.ObjectIdentifier
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.LinkedList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.rxObservable

/**
 * Serves as the Rx transformer for item lists and also as an Observer whose ActionModel events
 * become invocation requests while a transformed stream is active.
 */
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class, ObsoleteCoroutinesApi::class)
open class ActionsUseCase<T : Identifiable>(
    protected open val actionTypes: Set<ActionType>,
    protected open val actionDefaultUseCase: ActionDefaultUseCase,
    protected open val actionLoadUseCase: ActionLoadUseCase,
    protected open val actionReactiveUseCase: ActionReactiveUseCase,
    protected open val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    protected open val nanoTime: () -> Long = { System.nanoTime() },
) : ObservableTransformer<List<T>, List<T>>, Observer<ActionModel>, Disposable {

    // The channel is unlimited, so trySend in onNext never fails for lack of room. It is a var
    // because a closed channel is replaced on the next subscription.
    protected var actionInvocationUpdates = Channel<ActionModel>(Channel.UNLIMITED)
    // Holds the subscriptions passed to onSubscribe, so dispose also ends the invocation sources
    // feeding onNext.
    protected val disposables = CompositeDisposable()

    @Suppress("UNCHECKED_CAST")
    override fun apply(upstream: Observable<List<T>>): ObservableSource<List<T>> =
        if (actionTypes.isEmpty()) {
            // With no action types there is nothing to attach, so the upstream passes through and
            // no coroutines start.
            upstream
        } else {
            // LATEST keeps only the newest list when the coroutine side falls behind, and older
            // lists are dropped rather than buffered.
            val flows = upstream.toFlowable(BackpressureStrategy.LATEST).asFlow()
            rxObservable(dispatcher + CoroutineName("ActionsUseCase")) {
                /*
                    Channels can only be used once, if the channel was previously closed then we must
                    recreate it.
                 */
                if (actionInvocationUpdates.isClosedForReceive) {
                    actionInvocationUpdates = Channel(Channel.UNLIMITED)
                }
                // Every collector launched by the inner apply runs in this producer scope, so all
                // of them are cancelled when the Rx subscriber disposes.
                apply(this, flows)
                    .collect { data ->
                        send(data)
                    }
                // Closing ends the invocationActions flow and makes onNext stop forwarding until
                // the next subscription recreates the channel.
                actionInvocationUpdates.close()
            }
        }

    @OptIn(FlowPreview::class)
    protected open fun apply(
        scope: CoroutineScope,
        upstream: Flow<List<T>>,
    ): Flow<List<T>> {
        // Items are keyed by objectIdentifier, and a later duplicate id replaces an earlier one.
        // Example: a first list [a, b] gives added {a, b}. A next list [b, c] gives added {c},
        // removed {a} and updated {b}.
        val diffBroadcast = upstream.mapLatest { items -> items.associateBy { it.objectIdentifier } }
            .conflate()
            .scanReduce(
                { items -> Diff(items.toMutableMap(), added = items.keys) },
                { diff, items ->
                    val previous = diff.currentIds()
                    Diff(
                        items.toMutableMap(),
                        added = items.keys - previous,
                        removed = previous - items.keys,
                        updated = items.keys intersect previous,
                    )
                }
            )
            // replays the latest diff: its collectors subscribe from their own coroutines, and one that comes after
            // the first items would wait for the next ones, which may never come (the rows stayed loading)
            .shareIn(scope, SharingStarted.Lazily, 1)

        // The actor is the only sender. The single consumeAsFlow collection below is the only
        // receiver.
        val actionActorBroadcast = Channel<Map<ObjectIdentifier, Iterable<ActionModel?>>>(Channel.BUFFERED)

        /**
         * Process a single request. If the request is an invocation, it is applied to the state
         * straight away and the current state of that data is sent to actionMapBroadcastSender.
         * The request is then returned so it can be batched with the others.
         */
        suspend fun handle(
            state: ActionState,
            actionMapBroadcastSender: SendChannel<Map<ObjectIdentifier, Iterable<ActionModel?>>>,
            request: Request,
        ): Request? {
            // An invocation is applied and broadcast at once so it shows without waiting for the
            // rest of its batch. It is still returned, so the batch applies it again with the same
            // model and time.
            if (request is Request.Invocation) {
                val actionMap = state.process(request) ?: return null
                actionMapBroadcastSender.send(actionMap)
            }
            return request
        }

        // One coroutine owns ActionState, so requests from all five sources are applied one at a
        // time without locks.
        val actionActor = scope.actor<Request>(capacity = Channel.UNLIMITED) {
            val state = ActionState(actionTypes)
            for (request in channel) {
                val requests: LinkedList<Request> = LinkedList()

                // Collect the requests already waiting into one batch
                requests.add(request)
                // Drains what is already queued. A tryReceive that finds nothing ends the loop,
                // and a null from handle skips adding the request.
                while (!channel.isEmpty) {
                    requests.add(
                        handle(state, actionActorBroadcast, channel.tryReceive().getOrNull() ?: break)
                            ?: continue
                    )
                }

                val actionMap = mutableMapOf<ObjectIdentifier, Iterable<ActionModel?>>()
                // The loop alternates between two steps. One step stops if the batch is empty and
                // otherwise pulls one more waiting request into it. The other step applies the
                // head request and merges its output. Example: with [Base, Changed] and an empty
                // channel, Base is applied, then Changed, and then peek finds nothing and the loop
                // breaks.
                var yield = false
                while (true) {
                    if (yield) {
                        requests.poll()
                            ?.let(state::process)
                            ?.let(actionMap::putAll)
                        yield = false
                        continue
                    } else {
                        requests.peek() ?: break
                        channel.tryReceive().getOrNull()
                            ?.let { handle(state, actionActorBroadcast, it) }
                            ?.let(requests::add)
                        yield = true
                    }
                }
                // The merged map may be empty, for example after a batch holding only Removed
                // requests. Such maps are filtered out before they are combined.
                actionActorBroadcast.send(actionMap)
            }
        }

        // Each source is collected in its own coroutine, so a slow load for added ids does not
        // hold back invocations or reactive updates.
        scope.launch {
            invocationActions()
                .collect { actionActor.send(it) }
        }

        scope.launch {
            reactiveActions()
                .collect { actionActor.send(it) }
        }

        scope.launch {
            addActions(diffBroadcast)
                .collect { actionActor.send(it) }
        }

        scope.launch {
            removeActions(diffBroadcast)
                .collect { actionActor.send(it) }
        }

        scope.launch {
            updatedActions(diffBroadcast)
                .collect { actionActor.send(it) }
        }

        val actionStateFlow = actionActorBroadcast.consumeAsFlow()

        // Starting with an empty map lets the first diff emit its items before any action arrives.
        // After that, a new diff re-applies the latest action map, and a new action map re-applies
        // to the latest diff.
        return actionStateFlow
            .filter { it.isNotEmpty() }
            .onStart { emit(emptyMap()) }
            .combineTransform(diffBroadcast) { actions, diff -> emit(diff.updateItems(actions)) }
            .conflate()
    }

    // For each non-empty added set, the default actions of all ids are merged and regrouped into
    // lists of at most 100. The loaded actions are stamped with the time they arrive, so they lose
    // to any newer invocation or reactive value for the same slot.
    protected open fun addActions(diff: SharedFlow<Diff<T>>): Flow<Request> =
        diff.mapNotNull { it.added }
            .filter { it.isNotEmpty() }
            .flatMapMerge { items ->
                flowOf(
                    items.asFlow()
                        .flatMapMerge { id -> actionDefaultUseCase.getDefaultActions(actionTypes, id).toFlowable().asFlow() }
                        .windowedFlatten(100)
                        .map { Request.Default(it) },
                    actionLoadUseCase.getActions(actionTypes, items.toList())
                        .map { Request.Base(nanoTime(), it) }
                        .toFlowable(BackpressureStrategy.BUFFER)
                        .asFlow()
                )
                    .flattenMerge()
            }

    // Removal ids reach the actor only as state cleanup and produce no output.
    protected open fun removeActions(diff: SharedFlow<Diff<T>>): Flow<Request> =
        diff.mapNotNull { it.removed }
            .filter { it.isNotEmpty() }
            .map { Request.Removed(it) }

    // Kept ids make the actor re-send their current models, so the new item instances get cloned
    // with them.
    protected open fun updatedActions(diff: SharedFlow<Diff<T>>): Flow<Request> =
        diff.mapNotNull { it.updated }
            .filter { it.isNotEmpty() }
            .map { Request.Changed(it) }

    // An invocation is stamped when it is read from the channel, not when onNext receives it.
    protected open fun invocationActions(): Flow<Request> =
        actionInvocationUpdates.consumeAsFlow()
            .map { Request.Invocation(nanoTime(), it) }

    protected open fun reactiveActions(): Flow<Request.Reactive> =
        actionReactiveUseCase.getUpdates(actionTypes)
            .toFlowable(BackpressureStrategy.BUFFER)
            .asFlow()
            .map { Request.Reactive(nanoTime(), it) }

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onNext(t: ActionModel) {
        // Once the channel is closed, events are dropped, and trySend on the unlimited channel
        // never waits.
        if (!actionInvocationUpdates.isClosedForReceive) {
            actionInvocationUpdates.trySend(t)
        }
    }

    // Errors and completion of the invocation source are ignored, so the channel stays open.
    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun dispose() {
        disposables.dispose()
    }

    // The first value goes through initialTransform and every later value is folded into the
    // result so far. A flag is kept instead of a null check because R may itself be nullable.
    private fun <T, R> Flow<T>.scanReduce(
        initialTransform: (T) -> R,
        operation: suspend (R, T) -> R,
    ): Flow<R> = flow {
        var initialized = false
        var accumulator: R? = null
        collect { value ->
            @Suppress("UNCHECKED_CAST")
            val next = if (initialized) operation(accumulator as R, value) else initialTransform(value)
            accumulator = next
            initialized = true
            emit(next)
        }
    }

    // Regroups items across incoming lists. Example: lists of 60 and 70 with size 100 emit 100
    // items once the 100th arrives, then the remaining 30 only when upstream completes.
    private fun <T> Flow<List<T>>.windowedFlatten(size: Int): Flow<List<T>> = flow {
        val window = ArrayList<T>(size)
        collect { items ->
            items.forEach { item ->
                window.add(item)
                if (window.size >= size) {
                    emit(window.toList())
                    window.clear()
                }
            }
        }
        if (window.isNotEmpty()) emit(window.toList())
    }

    protected data class ActionState(
        val actionTypes: Set<ActionType>,
    ) {
        /**
         * Every object starts with a null slot for each configured type. Its values collection is
         * what gets sent downstream for that object.
         */
        private val actionItems: MutableMap<ObjectIdentifier, MutableMap<ActionType, ActionModel?>> = mutableMapOf()
        /**
         * Records the time of the last accepted timed value per object and type, which decides
         * whether later reactive or base values may overwrite it.
         */
        private val actionTime: MutableMap<Pair<ObjectIdentifier, ActionType>, Long> = mutableMapOf()
        private val empty: Map<ActionType, ActionModel?> = actionTypes.associateWith { null }

        fun process(request: Request): Map<ObjectIdentifier, Iterable<ActionModel?>>? {
            val updated = mutableListOf<ActionModel>()
            val actionMap = mutableMapOf<ObjectIdentifier, Iterable<ActionModel?>>()

            when (request) {
                is Request.Invocation -> {
                    // An invocation always wins and sets the slot's time.
                    val id = request.actionModel.run { objectIdentifier to type }
                    updated.add(request.actionModel)
                    actionTime[id] = request.time
                }

                is Request.Reactive -> {
                    val id = request.actionModel.run { objectIdentifier to type }
                    // A reactive value is accepted when no time is recorded or its time is not
                    // older. Equal times accept it.
                    if ((actionTime[id] ?: Long.MIN_VALUE) <= request.time) {
                        updated.add(request.actionModel)
                        actionTime[id] = request.time
                    }
                }

                is Request.Default -> {
                    request.actionModels.forEach { model ->
                        // If there is no value at this point, write the default
                        if (actionItems[model.objectIdentifier]?.get(model.type) == null) {
                            updated.add(model)
                        }
                    }
                }

                is Request.Base -> {
                    request.actionModels.forEach { model ->
                        val id = model.run { objectIdentifier to type }
                        // Newer data means an earlier reactive value is overwritten with the base data
                        if ((actionTime[id] ?: Long.MIN_VALUE) > request.time) return@forEach
                        updated.add(model)
                        actionTime[id] = request.time
                    }
                }

                is Request.Changed -> {
                    /*
                        The data has changed. Output current models to output flow
                     */
                    request.ids.forEach { id ->
                        actionMap[id] = actionItems.getOrPut(id) { empty.toMutableMap() }.values
                    }
                }

                is Request.Removed -> {
                    // Delete all models from state for that object
                    request.ids.forEach(actionItems::remove)
                    // Clear the time information of those objects
                    actionTime.keys.removeAll { it.first in request.ids }
                    // No output to flow i.e. they are not sent onwards
                    return null
                }
            }

            // The whole slot set of each touched object is sent, not just the changed model.
            updated.forEach { model ->
                val actions = actionItems.getOrPut(model.objectIdentifier) { empty.toMutableMap() }
                actions[model.type] = model
                actionMap[model.objectIdentifier] = actions.values
            }

            return actionMap
        }
    }

    protected class Diff<T>(
        private val items: MutableMap<ObjectIdentifier, T> = mutableMapOf(),
        val added: Set<ObjectIdentifier>? = null,
        val removed: Set<ObjectIdentifier>? = null,
        val updated: Set<ObjectIdentifier>? = null,
    ) {
        /**
         * Copies the ids under a lock on the map.
         */
        fun currentIds(): Set<ObjectIdentifier> = synchronized(items) { items.keys.toSet() }

        /**
         * Replaces each listed item with a clone holding its non-null models by type. Ids without
         * an item, items that are not ActionCloneable, and clones that are not T are left as they
         * are. The map is changed in place, so later combines start from the clones, and insertion
         * order follows the upstream list.
         */
        fun updateItems(actions: Map<ObjectIdentifier, Iterable<ActionModel?>?>): List<T> {
            actions.forEach { (id, actionModels) ->
                val item = items[id]
                if (item is ActionCloneable) {
                    items[id] = item.clone(
                        actionModels?.filterNotNull()?.associateBy { it.type }
                    ) as? T ?: return@forEach
                }
            }

            return items.values.toList()
        }
    }

    // Only invocation, reactive and base requests carry times, since only these compete for a
    // slot.
    protected sealed class Request {
        data class Removed(val ids: Set<ObjectIdentifier>) : Request()
        data class Invocation(val time: Long, val actionModel: ActionModel) : Request()
        data class Reactive(val time: Long, val actionModel: ActionModel) : Request()
        data class Default(val actionModels: List<ActionModel>) : Request()
        data class Base(val time: Long, val actionModels: List<ActionModel>) : Request()
        data class Changed(val ids: Set<ObjectIdentifier>) : Request()
    }
}
