/*
 * Remote update whose Flowable type admits only SurveyResultDTO.Error items.
 */
package com.pritelor.library.feature.surveys.domain

import io.reactivex.Flowable

interface UpdateRepositoryUseCase {
    fun updateFromRemote(): Flowable<SurveyResultDTO.Error>
}
