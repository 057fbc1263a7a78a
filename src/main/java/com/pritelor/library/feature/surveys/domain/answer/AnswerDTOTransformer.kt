package com.pritelor.library.feature.surveys.domain.answer

import com.pritelor.library.feature.surveys.data.LinkedObject
import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.answer.ListAnswer
import com.pritelor.library.feature.surveys.data.answer.NumberAnswer
import com.pritelor.library.feature.surveys.data.answer.TextAnswer

/**
 * Turns an answer DTO into the stored [Answer]; null while it has no value
 */
class AnswerDTOTransformer {

    fun toAnswer(answer: AnswerDTO<*>): Answer<*>? = when (val value = answer.value) {
        null -> null
        is Int -> NumberAnswer(answer.surveyItemId, answer.answerId, value)
        is String -> TextAnswer(answer.surveyItemId, answer.answerId, value)
        is List<*> -> ListAnswer(answer.surveyItemId, answer.answerId, value.map { it.toString() })
        else -> null
    }

    fun toLinkedObjects(answer: AnswerDTO<*>): List<LinkedObject> = answer.linkedObjects.map { LinkedObject(it.type, it.id) }
}
