/*
 * Provides a WebSurveysComponent with a repository created on first access, the fixed path
 * "/proxy_surveys", and an init that does nothing.
 */
package com.pritelor.proxy.websurvey

import com.pritelor.websurveys.WebSurveysComponent

open class ProxyWebSurveyComponent : WebSurveysComponent {
    override val repository: ProxyWebSurveyRepository by lazy {
        ProxyWebSurveyRepository()
    }

    override val path: String
        get() = "/proxy_surveys"

    override fun init() {
    }
}
