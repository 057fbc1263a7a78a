package com.pritelor.library.feature.logging

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * [CrashReportManager] that passes each call on to the registered reporters on [executor]
 */
open class DefaultCrashReportManager(private val executor: Executor) : CrashReportManager {

    private val reporters = CopyOnWriteArrayList<CrashReporter>()

    override fun register(reporter: CrashReporter) {
        reporters.add(reporter)
    }

    override fun setAttribute(key: String, value: Any) {
        executor.execute { reporters.forEach { it.setAttribute(key, value) } }
    }

    override fun clearAttribute(key: String) {
        executor.execute { reporters.forEach { it.clearAttribute(key) } }
    }
}
