/*
 * Sends crash reports to Sentry and lets the app tag reports with attributes and a user id. The
 * constructor sets up the Sentry SDK once, unless the app is in debug mode or is a debuggable
 * build. Each event is filtered before it is sent: events with no environment or a TEST
 * environment are dropped, and breadcrumbs that match the logged-in user's details are redacted. A
 * nested integration plants a Timber tree, so app logs become breadcrumbs. A nested logger routes
 * Sentry's own diagnostics to the app's Log.
 */
package com.pritelor.core.log

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.user.UserInfo
import com.pritelor.core.user.toValueRegex
import com.pritelor.core.util.packageInfo
import com.pritelor.library.feature.logging.CrashReporter
import com.selbero.azimov.R
import com.selbero.azimov.util.Log
import io.sentry.Breadcrumb
import io.sentry.IHub
import io.sentry.ILogger
import io.sentry.Integration
import io.sentry.Scope
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SentryOptions.BeforeSendCallback
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.User
import java.io.Closeable
import timber.log.Timber

class SentryCrashReporter(private val context: Context) : CrashReporter {

    /**
     * Read by the send callback on each event, so redaction uses whatever user is current when the
     * event is sent.
     */
    private var userInfo: UserInfo = UserInfo()

    /**
     * Rebuilt on each read; it is null when there are no user details, and then no breadcrumb
     * counts as sensitive.
     */
    private val userInfoRegex: Regex?
        get() = userInfo.userInfo?.toValueRegex()

    init {
        // When this is false, Sentry is never set up, and the scope methods below have no
        // initialised SDK to act on.
        if (!DebugSettings.debugMode && !isDebugApp()) {
            SentryAndroid.init(context, EbSentryLogger()) { options ->
                options.dsn = context.getString(R.string.sentry_dsn)
                options.isAnrEnabled = true
                options.isEnableActivityLifecycleBreadcrumbs = false
                // Add custom Breadcrumb integration
                options.addIntegration(SentryBreadcrumbTimberIntegration())
                // Returning null drops the event. An event with a null environment is dropped as
                // well as a TEST one, because the let then yields null.
                options.beforeSend = BeforeSendCallback { event, _ ->
                    // Do not send crashes in TEST evs.
                    if (event.environment?.let { if (it != "TEST") it else null } != null) {
                        // Redaction runs only for a logged-in user. It changes the breadcrumb
                        // messages in place before the event is returned.
                        if (userInfo.isUserLoggedIn())
                            event.breadcrumbs?.forEach {
                                if (isSensitiveBreadcrumb(it)) {
                                    it.message = redactedLogMessage
                                }
                            }
                        event
                    } else null
                }
            }
        }
    }

    /**
     * Any value is stored as a string tag; for example, 42 becomes "42".
     */
    override fun setAttribute(key: String, value: Any) {
        configureScope {
            it.setTag(key, value.toString())
        }
    }

    override fun clearAttribute(key: String) {
        configureScope {
            it.removeTag(key)
        }
    }

    override fun clearAttributes() {
        // Scope.clear resets the whole scope, including the user and breadcrumbs, not only the
        // tags that setAttribute added.
        configureScope {
            it.clear()
        }
    }

    /**
     * Replaces any earlier user with a new User that carries only this id.
     */
    override fun setUserId(user: String) {
        configureScope {
            val userId = User()
            userId.id = user
            it.user = userId
        }
    }

    override fun clearUserId() {
        configureScope {
            it.user = null
        }
    }

    private fun configureScope(callback: (Scope) -> Unit) {
        Sentry.configureScope { scope -> callback(scope) }
    }

    private fun getPackageInfo(): PackageInfo? {
        return try {
            context.packageManager.packageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    private fun isDebugApp(): Boolean {
        // A missing package gives false, so Sentry is still set up in that case.
        return (getPackageInfo() ?: return false).applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * The result is false when the breadcrumb has no message or there is no user regex.
     */
    fun isSensitiveBreadcrumb(breadcrumb: Breadcrumb): Boolean {
        return breadcrumb.message?.let { message ->
            userInfoRegex?.containsMatchIn(message)
        } ?: false
    }

    private val redactedLogMessage: String
        get() = "This log was redacted for containing PII."

    /**
     * Custom Sentry integration which turns Timber Logs into breadcrumbs.
     */
    private class SentryBreadcrumbTimberIntegration(
        val minBreadcrumbLevel: SentryLevel = SentryLevel.INFO
    ) : Integration, Closeable {

        /**
         * Kept so that close can uproot the same tree that register planted.
         */
        private var tree: SentryBreadcrumbTimberTree? = null

        override fun register(hub: IHub, options: SentryOptions) {
            tree = SentryBreadcrumbTimberTree(
                hub = hub,
                minBreadcrumbLevel = minBreadcrumbLevel
            )
            // From this point on, every Timber log in the app also passes through this tree.
            Timber.plant(tree!!)
        }

        override fun close() {
            tree?.let {
                Timber.uproot(it)
            }
        }
    }

    private class SentryBreadcrumbTimberTree(
        private val hub: IHub,
        private val minBreadcrumbLevel: SentryLevel
    ) : Timber.Tree() {
        override fun isLoggable(tag: String?, priority: Int): Boolean {
            // Levels are compared by enum order. With the default INFO minimum, VERBOSE and DEBUG
            // logs map to DEBUG and are skipped.
            return getSentryLevel(priority).ordinal >= minBreadcrumbLevel.ordinal
        }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            val level = getSentryLevel(priority)
            Breadcrumb().apply {
                this.level = level
                // Logs with no tag are grouped under the category "Timber".
                this.category = tag ?: "Timber"
                this.message = message
            }.also { breadcrumb ->
                hub.addBreadcrumb(breadcrumb)
            }
        }

        /**
         * VERBOSE and any unknown priority fall back to DEBUG.
         */
        private fun getSentryLevel(priority: Int): SentryLevel {
            return when (priority) {
                android.util.Log.DEBUG -> SentryLevel.DEBUG
                android.util.Log.INFO -> SentryLevel.INFO
                android.util.Log.WARN -> SentryLevel.WARNING
                android.util.Log.ERROR -> SentryLevel.ERROR
                android.util.Log.ASSERT -> SentryLevel.FATAL
                android.util.Log.VERBOSE -> SentryLevel.DEBUG
                else -> SentryLevel.DEBUG
            }
        }
    }

    private class EbSentryLogger: ILogger {

        companion object {
            private const val TAG = "Sentry"
        }

        override fun log(level: SentryLevel, message: String, vararg args: Any?) {
            // Delegates with a null throwable, so formatting is done in one place.
            log(level, null, message, *args)
        }

        override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
            when (level) {
                SentryLevel.DEBUG -> { Log.d(TAG, message, throwable) }
                SentryLevel.INFO -> { Log.i(TAG, message, throwable) }
                SentryLevel.WARNING -> { Log.w(TAG, message, throwable) }
                SentryLevel.ERROR -> { Log.e(TAG, message, throwable) }
                // Levels not listed here are ignored, so nothing is logged for them.
                SentryLevel.FATAL -> { Log.wtf(TAG, message, throwable) }
                else -> {}
            }
        }

        override fun log(
            level: SentryLevel,
            throwable: Throwable?,
            message: String,
            vararg args: Any?
        ) {
            // The args fill the message's format specifiers; for example, "%d items" with 3 gives
            // "3 items".
            val formatted = String.format(message, *args)
            log(level, formatted, throwable)
        }

        /**
         * Reports every level as enabled, so this logger does no filtering by level.
         */
        override fun isEnabled(level: SentryLevel?): Boolean {
            return true
        }

    }
}
