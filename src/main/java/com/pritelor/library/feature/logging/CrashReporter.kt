package com.pritelor.library.feature.logging

/**
 * A crash reporting service (e.g. Sentry) that receives the app's crash attributes and user
 */
interface CrashReporter {
    fun setAttribute(key: String, value: Any)

    fun clearAttribute(key: String)

    fun clearAttributes()

    fun setUserId(user: String)

    fun clearUserId()
}
