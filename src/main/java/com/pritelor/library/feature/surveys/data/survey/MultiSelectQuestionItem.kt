/*
 * A survey question item that carries a list of options to pick from.
 */
package com.pritelor.library.feature.surveys.data.survey

data class MultiSelectQuestionItem(
        override val id: String,
        override val title: String,
        override val externalId: String?,
        override val active: Boolean,
        val options: List<SurveyItemOption>) : SurveyQuestionItem
