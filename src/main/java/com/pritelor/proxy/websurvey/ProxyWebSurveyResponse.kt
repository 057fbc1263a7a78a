/*
 * Holds a reply: a Data payload plus a required message string.
 */
package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyWebSurveyResponse(
    val data: Data,
    val msg: String
)
