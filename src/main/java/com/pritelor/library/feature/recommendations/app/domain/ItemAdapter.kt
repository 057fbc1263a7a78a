/*
 * Rx transformer that turns a stream of recommendations into the matching data objects, finding
 * each one by its object type's short type and its object id.
 */
package com.pritelor.library.feature.recommendations.app.domain

import com.selbero.azimov.enums.DataObjectType
import com.selbero.azimov.model.DataObject
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

internal class ItemAdapter : ObservableTransformer<RecommendationDTO, DataObject> {
    override fun apply(upstream: Observable<RecommendationDTO>): ObservableSource<DataObject> {
        return upstream.concatMap { recommendation ->
            val dataObject = DataObjectType.getFromShortType(recommendation.objectType.type)
                .getDataObjectFromSerial(recommendation.objectId)
            // Recommendations with no matching object are dropped without failing the stream, and
            // concatMap keeps the input order.
            if (dataObject != null) {
                Observable.just(dataObject)
            } else {
                Observable.empty()
            }
        }
    }
}
