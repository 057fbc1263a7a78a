package com.pritelor.library.feature.surveys.data.answer

/**
 * The answer to one question (survey item) of a survey
 */
interface Answer<out T> {
    val surveyItemId: String
    val answerId: String?
    val value: T?
}
