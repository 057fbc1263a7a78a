package com.pritelor.library.feature.surveys.domain.submit

import io.reactivex.Observable

interface SubmitSurveyUseCase {
    fun submitSurvey(submit: SubmitDTO): Observable<SubmitResultDTO>
}
