/*
 * Rx transformer that maps each emitted list of recommendations to a list of data objects,
 * resolving each item from its object type's short type and object id.
 */
package com.pritelor.library.feature.recommendations.app.domain

import com.selbero.azimov.enums.DataObjectType
import com.selbero.azimov.model.DataObject
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

internal class ListAdapter : ObservableTransformer<List<RecommendationDTO>, List<DataObject>> {

    override fun apply(upstream: Observable<List<RecommendationDTO>>): ObservableSource<List<DataObject>> {
        return upstream.map { recommendations ->
            buildList {
                recommendations.forEach { recommendation ->
                    val dataObject = DataObjectType.getFromShortType(recommendation.objectType.type)
                        .getDataObjectFromSerial(recommendation.objectId)
                    // Unresolved items are skipped, so the output list can be shorter than the
                    // input, and the order is kept.
                    if (dataObject != null) {
                        add(dataObject)
                    }
                }
            }
        }
    }
}
