package com.pritelor.library.feature.surveys.data

import com.pritelor.core.model.PreferenceHelper
import com.pritelor.library.feature.surveys.data.answer.AnswerResult
import com.pritelor.library.feature.surveys.data.survey.SurveyResult
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/** Keeps the versions in the event's sync preferences */
class DefaultSurveyVersionPersistence(private val preferenceHelper: PreferenceHelper) : SurveyVersionPersistence {

    override fun getSurveyVersion(): Single<String> = get(SURVEY_VERSION)

    override fun saveSurveyVersion(version: String?): Maybe<SurveyResult> = save(SURVEY_VERSION, version).toMaybe()

    override fun getAnswerVersion(): Single<String> = get(ANSWER_VERSION)

    override fun saveAnswerVersion(version: String?): Maybe<AnswerResult> = save(ANSWER_VERSION, version).toMaybe()

    private fun get(key: String): Single<String> =
        Single.fromCallable { preferenceHelper.getSyncPreference().get(key, "") ?: "" }

    private fun save(key: String, version: String?): Completable = Completable.fromAction {
        if (version == null) {
            preferenceHelper.getSyncPreference().remove(key)
        } else {
            preferenceHelper.getSyncPreference().put(key, version)
        }
    }

    companion object {
        private const val SURVEY_VERSION = "com.pritelor.library.feature.surveys.data.survey.version"
        private const val ANSWER_VERSION = "com.pritelor.library.feature.surveys.data.answer.version"
    }
}
