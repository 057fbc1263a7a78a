package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.domain.model.ExtraData
import io.reactivex.Observable

/**
 * A source of extra data for the schedule's items
 */
interface ExtraDataSource {
    fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>>
}
