package com.pritelor.library.feature.surveys.domain

data class SurveyLinkDTO(
    val linkType: String,
    val surveyType: String,
    val linkedObject: LinkedObjectDTO?,
    val linkParent: String? = null
)
