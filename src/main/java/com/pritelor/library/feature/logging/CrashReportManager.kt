package com.pritelor.library.feature.logging

/**
 * Hands the crash attributes to every registered [CrashReporter]
 */
interface CrashReportManager {
    fun register(reporter: CrashReporter)

    fun setAttribute(key: String, value: Any)

    fun clearAttribute(key: String)
}
