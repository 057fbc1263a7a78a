package com.pritelor.library.feature.surveys.data.answer

/**
 * Basic concrete [Answer], storing a [String] value: a text, or the id of the option chosen
 */
data class TextAnswer(override val surveyItemId: String,
                      override val answerId: String?,
                      override val value: String) : Answer<String>
