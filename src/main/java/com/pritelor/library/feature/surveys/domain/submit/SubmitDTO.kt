package com.pritelor.library.feature.surveys.domain.submit

import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO

/** A survey's answers for its linked objects, to submit, and whether they were */
data class SubmitDTO(
    val surveyId: String,
    val linkedObjects: List<LinkedObjectDTO>,
    val submitted: Boolean
)
