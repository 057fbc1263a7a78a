package com.pritelor.library.feature.surveys.data.answer

/**
 * Basic concrete [Answer], storing the ids of the options chosen
 */
data class ListAnswer(override val surveyItemId: String,
                      override val answerId: String?,
                      override val value: List<String>) : Answer<List<String>>
