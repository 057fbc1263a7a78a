package com.pritelor.library.feature.surveys.data.survey

import com.pritelor.library.feature.surveys.data.LinkedObject

/**
 * Which surveys to find: by how they are linked ("entity" to objects, "all"...), their type and linked object
 */
data class SurveyLink(
        val linkType: String,
        val surveyType: String,
        val linkedObject: LinkedObject?,
        val linkParent: String?)
