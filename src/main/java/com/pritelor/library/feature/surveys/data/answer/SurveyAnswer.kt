package com.pritelor.library.feature.surveys.data.answer

import com.pritelor.library.feature.surveys.data.LinkedObject

/**
 * The answers given to a survey for its linked objects, and whether they were submitted
 */
data class SurveyAnswer(
    val surveyId: String,
    val linkedObjects: List<LinkedObject>,
    val submitted: Boolean,
    val answers: List<Answer<*>>
)
