package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.domain.DataExtensionUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.model.ExtraData
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

/**
 * The data extensions of the items, for the keys that [dataExtensionProvider] has a use case for
 */
open class DataExtensionExtraDataSource(
    protected open val dataExtensionProvider: Map<String, DataExtensionUseCase>,
    protected open val repository: ScheduleRepository,
) : ExtraDataSource {

    override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>> =
        repository.getAllExtraData(dataExtensionProvider.keys.toList(), ids)
            .map { models ->
                models.mapNotNull { model ->
                    dataExtensionProvider[model.key]?.let { useCase ->
                        ExtraData(ObjectIdentifier(model.type, model.id), model.key, useCase.transform(model))
                    }
                }
            }
            .toObservable()
}
