/*
 * Holds one survey as an immutable record of its display title, completion flag and address.
 */
package com.pritelor.websurveys.data

data class WebSurvey(val title: String, val isComplete: Boolean, val url: String)
