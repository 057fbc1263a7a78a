/*
 * Turns schedule extra data of one link type into link actions, keyed by object identifier. Single
 * and list lookups query the repository directly. getActions also records the requested
 * identifiers in idSubject, and getUpdates watches every identifier recorded so far. getUpdates
 * emits each action that is new or changed, so getActions must be called before it emits anything.
 */
package com.pritelor.library.feature.schedule.actions.data

import com.pritelor.actions.api.ActionSource
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.actions.LinkActionType
import com.pritelor.library.feature.schedule.api.data.model.DataExtensionModel
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal open class LinkActionSource(
    val type: LinkActionType,
    protected val repo: ScheduleRepository
) : ActionSource<LinkActionModel> {

    /**
     * Holds the latest list passed to getActions; a BehaviorSubject replays it to a late
     * getUpdates subscriber.
     */
    protected open val idSubject = BehaviorSubject.create<List<ObjectIdentifier>>()

    override fun getAction(objectIdentifier: ObjectIdentifier): LinkActionModel {
        // blockingFirst blocks the caller until the repository emits; an empty result falls back
        // to the default action.
        val result = repo.getAllExtraData(listOf(type.name), listOf(objectIdentifier))
                .blockingFirst()
                .firstOrNull()

        return result
                ?.let(::transformDataExtension)
                ?: getDefaultAction(objectIdentifier)
    }

    override fun getActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<LinkActionModel>> {
        idSubject.onNext(objectIdentifiers)
        return repo.getAllExtraData(listOf(type.name), objectIdentifiers)
                .toObservable()
                .map { dataExtensions -> dataExtensions.map(::transformDataExtension) }
    }

    override fun getDefaultAction(objectIdentifier: ObjectIdentifier): LinkActionModel =
            LinkActionModel(objectIdentifier, type)

    // Nothing is written; the action is returned unchanged
    override fun setAction(updatedAction: LinkActionModel): LinkActionModel =
            updatedAction

    /**
     * The ids are merged into a growing set, and each growth re-queries it; the first snapshot
     * only seeds the diff, emitting nothing.
     */
    override fun getUpdates(): Observable<LinkActionModel> =
            idSubject
                    .map { it.toSet() }
                    .scan { accum, new -> accum + new }
                    .distinctUntilChanged()
                    .switchMap { ids -> repo.getAllExtraData(listOf(type.name), ids.toList()).toObservable() }
                    .map { dataExtensions -> dataExtensions.associateBy(DataExtensionModel::id) to emptyList<DataExtensionModel>() }
                    .scan { (prevIdMap, _), (newIdMap, _) ->
                        val (toRemove, toUpdate) = newIdMap.keys.minus(prevIdMap.keys)
                                .mapNotNull(newIdMap::get) to prevIdMap.mapNotNull { (id, prevDataExtension) ->
                            when (id) {
                                in newIdMap -> when (prevDataExtension) {
                                    // An equal entry is unchanged and dropped.
                                    newIdMap[id] -> null
                                    else -> newIdMap[id]
                                }
                                else -> prevDataExtension.copy(value = "")
                            }
                        }
                        newIdMap to (toRemove + toUpdate)
                    }
                    .map { (_, dataExtensions) -> dataExtensions.map(::transformDataExtension) }
                    .flatMapIterable { it }

    /**
     * Null or empty values yield a null link.
     */
    protected fun transformDataExtension(dataExtensionModel: DataExtensionModel): LinkActionModel =
            LinkActionModel(
                    ObjectIdentifier(dataExtensionModel.type, dataExtensionModel.id),
                    this.type,
                    dataExtensionModel.value.takeUnless(String?::isNullOrEmpty)
            )
}
