package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonClass

/**
 * The surveys of a [ProxyWebSurveyResponse]
 */
@JsonClass(generateAdapter = true)
data class Data(
    val surveys: List<Survey>
)
