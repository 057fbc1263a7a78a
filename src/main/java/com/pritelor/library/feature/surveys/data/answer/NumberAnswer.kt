package com.pritelor.library.feature.surveys.data.answer

/**
 * Basic concrete [Answer], storing an [Int] value
 */
data class NumberAnswer(override val surveyItemId: String,
                        override val answerId: String?,
                        override val value: Int) : Answer<Int> {
}
