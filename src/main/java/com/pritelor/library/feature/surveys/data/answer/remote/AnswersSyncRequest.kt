package com.pritelor.library.feature.surveys.data.answer.remote

import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer
import com.google.gson.annotations.SerializedName

/**
 * The answers posted to the surveys API, with the data version the app holds
 */
internal data class AnswersSyncRequest(
        @SerializedName("data_version")
        val dataVersion: String?,
        @SerializedName("surveys")
        val surveys: List<AnswersSyncResponse.Data.Survey>
)

internal fun SurveyAnswer.toAnswerRequestSurvey(): AnswersSyncResponse.Data.Survey =
        AnswersSyncResponse.Data.Survey(
                id = surveyId,
                submitted = submitted,
                links = linkedObjects.map { AnswersSyncResponse.Data.Survey.Link(it.id, it.type) },
                questions = answers)

internal fun AnswersSyncResponse.Data.Survey.toSurveyAnswer(): SurveyAnswer =
        SurveyAnswer(
                surveyId = id,
                linkedObjects = links.map { com.pritelor.library.feature.surveys.data.LinkedObject(it.type, it.id) },
                submitted = submitted,
                answers = questions.filterIsInstance<Answer<*>>())
