package com.pritelor.actions.integration.view

import android.database.Cursor
import android.view.View
import android.view.ViewGroup

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionSource
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.core.model.Product
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.interfaces.LifeCycleObserver
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Index
import com.selbero.azimov.model.Venue
import com.selbero.azimov.pojo.sections.DetailsSectionImpl

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * A details section that shows the action of one type for the details' object, and invokes it when tapped
 *
 * @param actionType the action type
 */
class ActionDetailSection(
    private val actionType: ActionType,
    sectionInfo: Cursor,
    view: DetailsView,
    dataObject: DataObject,
) : DetailsSectionImpl(sectionInfo, view, dataObject), LifeCycleObserver {

    private val actionComponent: ActionComponent =
        Product.getInstance().getAppComponent(ActionComponent::class.java)

    private val disposables = CompositeDisposable()

    // The states the invoked actions go through
    private val invoked = PublishSubject.create<ActionModel>()

    private val invocationProcessor: ActionInvocationProcessor by lazy {
        ActionInvocationProcessor(actionComponent, object : Observer<ActionModel> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: ActionModel) {
                invoked.onNext(t)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }) { activity }
    }

    private lateinit var actionViewRow: ActionViewRow

    override fun initView(list: ViewGroup): View {
        actionViewRow = ActionViewRow(list.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            recycler = ActionViewRecycler(actionComponent.registry)
            layoutManager = RowActionLayoutManager(ActionViewStyle.Large, ActionLayoutManager.Orientation.Vertical)
            actionOnClick = invocationProcessor::invokeAction
        }
        // the screen may have started before the section's view was made
        if (started) showActions()
        return actionViewRow
    }

    private var started = false

    override fun onStart() {
        started = true
        showActions()
    }

    @Suppress("UNCHECKED_CAST")
    private fun showActions() {
        val source = actionComponent.registry[actionType]?.actionSource as? ActionSource<ActionModel> ?: return
        val objectIdentifier = dataObject.asObjectIdentifier() ?: return
        if (!this::actionViewRow.isInitialized) return

        disposables.add(
            Observable.merge(
                source.getActions(listOf(objectIdentifier)).flatMapIterable { it },
                source.getUpdates(),
                invoked,
            )
                .startWith(Observable.fromCallable { source.getDefaultAction(objectIdentifier) })
                .filter { it.objectIdentifier == objectIdentifier && it.type == actionType }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action ->
                    actionViewRow.setActions(mapOf(actionType to action))
                }, {})
        )
    }

    override fun onStop() {
        started = false
        disposables.clear()
    }

    // The object type names of the event's objects, as the actions know them
    private fun DataObject.asObjectIdentifier(): ObjectIdentifier? =
        when (this) {
            is Event -> "session"
            is Venue -> "venue"
            is Attendee -> "attendee"
            is Index -> "entity"
            else -> null
        }?.let { ObjectIdentifier(ObjectType(it), serial.toString()) }
}
