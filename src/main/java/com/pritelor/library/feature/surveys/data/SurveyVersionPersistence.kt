package com.pritelor.library.feature.surveys.data

import com.pritelor.library.feature.surveys.data.answer.AnswerResult
import com.pritelor.library.feature.surveys.data.survey.SurveyResult
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Keeps the data versions of the last surveys and answers syncs; an empty version when none. Saving completes
 * empty, or fails.
 */
interface SurveyVersionPersistence {
    fun getSurveyVersion(): Single<String>
    fun saveSurveyVersion(version: String?): Maybe<SurveyResult>
    fun getAnswerVersion(): Single<String>
    fun saveAnswerVersion(version: String?): Maybe<AnswerResult>
}
