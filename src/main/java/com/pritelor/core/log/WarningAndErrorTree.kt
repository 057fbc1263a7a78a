/*
 * Passes only warning and error Timber logs on to Sentry's logcat adapter, with a missing tag
 * replaced by NO_TAG and the throwable included only when one is present; logs at any other
 * priority are dropped.
 */
package com.pritelor.core.log

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import timber.log.Timber

class WarningAndErrorTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val logTag = tag ?: "NO_TAG"

        when (priority) {
            Log.WARN -> {
                if (t == null) SentryLogcatAdapter.w(logTag, message)
                else SentryLogcatAdapter.w(logTag, message, t)
            }
            Log.ERROR -> {
                if (t == null) SentryLogcatAdapter.e(logTag, message)
                else SentryLogcatAdapter.e(logTag, message, t)
            }
        }
    }
}
