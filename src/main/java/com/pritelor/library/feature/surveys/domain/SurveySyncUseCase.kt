package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.SurveyConfig
import com.selbero.azimov.services.AttendeeApi
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Config and login are read anew on each subscription. If either check fails, the stream completes
 * without emitting. Any thrown error ends it after one Error result.
 */
open class SurveySyncUseCase(
    private val repositoryUseCase: UpdateRepositoryUseCase,
    private val config: SurveyConfig
) {
    // Syncs only when enabled in config and the attendee is logged in; errors are emitted as results
    open fun syncSurveys(attendeeApi: AttendeeApi = AttendeeApi.getInstance()) = Single
        .create<Boolean> { it.onSuccess(config.surveysSyncEnabled()) }
        .toObservable()
        .filter { it }
        .filter { attendeeApi.isLoggedIn() }
        .flatMap { repositoryUseCase.updateFromRemote().toObservable() }
        .onErrorReturn { SurveyResultDTO.Error(it) }

}
