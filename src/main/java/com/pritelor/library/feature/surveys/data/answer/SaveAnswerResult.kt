package com.pritelor.library.feature.surveys.data.answer

import com.pritelor.library.feature.surveys.data.LinkedObject

/**
 * Union class to handle different outcomes when saving a local answer
 */
sealed class SaveAnswerResult {
    data class Success(
            val surveyId: String,
            val linkedObjects: List<LinkedObject>,
            val answer: Answer<*>
    ) : SaveAnswerResult()
    /**
     * The reason may be null, so consumers cannot assume a throwable is present.
     */
    data class Error(val reason: Throwable?): SaveAnswerResult()
}
