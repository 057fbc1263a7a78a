package com.pritelor.library.feature.surveys.data.survey

/** An item of a survey */
interface SurveyItem {
    val id: String
    val title: String
    val externalId: String?
    val active: Boolean
}

/** An item of a survey that takes an answer */
interface SurveyQuestionItem : SurveyItem

data class SurveyItemOption(val id: String, val text: String)

data class TextQuestionItem(
        override val id: String,
        override val title: String,
        override val externalId: String?,
        override val active: Boolean) : SurveyQuestionItem

data class SingleSelectQuestionItem(
        override val id: String,
        override val title: String,
        override val externalId: String?,
        override val active: Boolean,
        val options: List<SurveyItemOption>) : SurveyQuestionItem

data class TrueFalseQuestionItem(
        override val id: String,
        override val title: String,
        override val externalId: String?,
        override val active: Boolean,
        val options: List<SurveyItemOption>) : SurveyQuestionItem
