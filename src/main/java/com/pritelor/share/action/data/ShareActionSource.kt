package com.pritelor.share.action.data

import com.pritelor.actions.integration.data.AbstractActionSource
import com.pritelor.core.model.ObjectIdentifier

import io.reactivex.Observable

/** Sessions can be shared; other objects have nothing to share */
class ShareActionSource : AbstractActionSource<ShareActionModel>() {

    override fun getAction(objectIdentifier: ObjectIdentifier): ShareActionModel =
        ShareActionModel(
            objectIdentifier,
            if (objectIdentifier.objectType.type == "session") ShareActionModel.State.Loaded else ShareActionModel.State.Empty
        )

    override fun getActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<ShareActionModel>> =
        Observable.just(objectIdentifiers.map(::getAction))

    override fun getDefaultAction(objectIdentifier: ObjectIdentifier): ShareActionModel = getAction(objectIdentifier)

    override fun setAction(updatedAction: ShareActionModel): ShareActionModel =
        updatedAction.also(subject::onNext)
}
