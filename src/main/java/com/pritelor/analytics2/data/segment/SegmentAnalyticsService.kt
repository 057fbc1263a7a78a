/*
 * Forwards the app's identify, group, alias, track and screen calls to a Segment Analytics client,
 * which exists only after enable() builds it and is dropped by disable(). Each forwarded call goes
 * through call(), which first rewrites the client's context and device data to match the current
 * anonymous setting, then runs the action, then flushes at once if the debug helper asks for it.
 * The shared userId field holds the id sent to Segment and is cleared whenever the config is
 * anonymous. When the client is built, stored version and build values in the global preferences
 * decide whether an install or update event is sent.
 */
package com.pritelor.analytics2.data.segment

import android.content.Context

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.data.AnalyticsConfig
import com.pritelor.analytics2.data.AnalyticsService
import com.pritelor.analytics2.data.Event
import com.pritelor.analytics2.data.Group
import com.pritelor.analytics2.data.Screen
import com.pritelor.core.model.AppInfo
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.user.EventbaseAccount
import com.pritelor.core.user.User
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.selbero.azimov.interfaces.Preference
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.util.DebugUtil
import com.selbero.azimov.util.Util

/**
 * Helper's methods are open, so a subclass passed here can replace the debug-build check, the
 * instant-sync setting and the global preferences.
 */
class SegmentAnalyticsService(
    private val builder: SegmentBuilder,
    private val appInfoProvider: AppInfoProvider,
    private val component: AnalyticsComponent,
    private val helper: Helper
) : AnalyticsService {

    companion object {

        /**
         * Prefix joined with VERSION_KEY or BUILD_KEY to form the global preference keys, for
         * example "com.pritelor.analytics2.data.segment.build".
         */
        private const val PREFS_KEY: String = "com.pritelor.analytics2.data.segment."

        private const val VERSION_KEY: String = "version"
        private const val BUILD_KEY: String = "build"

        /**
         * Joined with "version" and "build" to give the previous_version and previous_build
         * properties of the update event.
         */
        private const val PREVIOUS_KEY: String = "previous_"

        private const val TRAITS_APP_INFO: String = "appInfo"
        private const val CONTEXT_USER_ID: String = "userId"
        private const val CONTEXT_IP: String = "ip"
        private const val USER_TRACKING: String = "userTracking"

        private const val DEVICE_ID: String = "id"
        private const val DEVICE_ADVERTISING_ID: String = "advertisingId"
        private const val DEVICE_AD_TRACKING_ENABLED: String = "adTrackingEnabled"

    }

    /**
     * If the config's API key is null or empty, builder.build() returns null, so enable() leaves
     * analytics null and every later call does nothing.
     */
    constructor(
        context: Context,
        initialConfig: SegmentConfig,
        appInfoProvider: AppInfoProvider,
        component: AnalyticsComponent
    ): this(
        SegmentBuilder
            .with(context)
            .apiKey(initialConfig.getApiKey()),
        appInfoProvider,
        component,
        Helper()
    )

    /**
     * Null before enable() and after disable(); while it is null, call() skips the action
     * entirely.
     */
    private var analytics: com.segment.analytics.Analytics? = null
    /**
     * Written only by setUserId; identify() and alias() read it right after setting it.
     */
    private var userId: String? = null

    /**
     * flush() passes canFlush = false so a flush is not followed by a second instant flush.
     */
    private fun call(
        canFlush: Boolean = true,
        analyticsConsumer: (analytics: com.segment.analytics.Analytics) -> Unit
    ) {
        analytics?.let { analytics ->
            sanitizeAnalytics(analytics)
            analyticsConsumer(analytics)
            // Flushes after each call only when this is a debug build and the debug setting for
            // instant sync is on.
            if (canFlush && shouldInstantSync()) {
                analytics.flush()
            }
        }
    }

    private fun shouldInstantSync(): Boolean =
        helper.isDebugBuild() && helper.shouldFlushInstantly()

    override fun enable() = buildAnalytics()

    private fun buildAnalytics() {
        // If build() returns null, the apply block is skipped and analytics stays null.
        analytics = builder.build()?.apply {
            sanitizeAnalytics(this)
            trackApplicationLifecycleEvents(this)
        }
    }

    private fun trackApplicationLifecycleEvents(analytics: com.segment.analytics.Analytics) {
        val current = appInfoProvider.getAppInfo()
        val currentVersionName = current.versionName
        val currentBuild = current.versionCode
        val prefs = helper.globalSharedPrefs()
        val currentPrefVersionName = prefs.get("$PREFS_KEY$VERSION_KEY", null)
        val currentPrefBuild = prefs.get("$PREFS_KEY$BUILD_KEY", -1)
        // A stored build of -1 (the default) means no build has been saved yet, so an install
        // event is sent; for example, a stored build of 41 and a current build of 42 send an
        // update event with previous_build 41, while equal builds send nothing.
        if (currentPrefBuild == -1) {
            analytics.track(
                "Application Installed",
                Properties()
                    .putValue("version", currentVersionName)
                    .putValue("build", currentBuild)
            )
        } else {
            if (currentBuild != currentPrefBuild) {
                analytics.track(
                    "Application Updated",
                    Properties()
                        .putValue("version", currentVersionName)
                        .putValue("build", currentBuild)
                        .putValue("${PREVIOUS_KEY}version", currentPrefVersionName)
                        .putValue("${PREVIOUS_KEY}build", currentPrefBuild)
                )
            }
        }
        // The current values are saved every time, so the next build compares against this run.
        prefs.put("$PREFS_KEY$VERSION_KEY", currentVersionName)
        prefs.put("$PREFS_KEY$BUILD_KEY", currentBuild)
    }

    override fun disable() {
        call {
            it.shutdown()
        }
        // After this, every call is a no-op until enable() builds a new client.
        analytics = null
    }

    override fun reset() {
        // Clears userId before the client itself is reset.
        setUserId(null, null)
        call {
            it.reset()
        }
    }

    override fun flush() {
        call(canFlush = false, analyticsConsumer = {
            it.flush()
        })
    }

    override fun identify(user: User?) {
        call { analytics ->
            val config = component.getConfig()
            // In anonymous mode the user becomes null, so userId is null and only the appInfo
            // traits are sent.
            val safeUser = if (config.isAnonymous()) null else user
            val appInfo = appInfoProvider.getAppInfo()
            setUserId(safeUser, appInfo)
            Traits().also {
                addIdentifyTraits(it, safeUser)
                addExternalIdTraits(it, safeUser)
                addAppInfoTraits(it, appInfo, config)
            }.apply {
                // userId can be null here, in anonymous mode or when there is no user.
                analytics.identify(userId, this, null)
            }
        }
    }

    override fun group(group: Group?) {
        // A null group is ignored without touching the client.
        if (group == null) return
        call { analytics ->
            val traits = Traits().also {
                it.putAll(group.traits)
            }
            analytics.group(
                group.id,
                traits,
                null
            )
        }
    }

    override fun alias(user: User) {
        call { analytics ->
            val safeUser = if (component.getConfig().isAnonymous()) null else user
            setUserId(safeUser, appInfoProvider.getAppInfo())
            // Alias is sent only when a userId could be built, which never happens in anonymous
            // mode.
            userId?.let {
                analytics.alias(it)
            }
        }
    }

    override fun track(event: Event) {
        call { analytics ->
            val config = component.getConfig()
            val appInfo = appInfoProvider.getAppInfo()
            Traits().also {
                addAppInfoTraits(it, appInfo, config)
            }.run {
                // The appInfo trait goes in first and the event properties second, so an event
                // property with the key appInfo replaces it.
                Properties().also {
                    it.putAll(this)
                    it.putAll(event.properties)
                    analytics.track(
                        event.name,
                        it
                    )
                }
            }
        }
    }

    override fun screen(screen: Screen) {
        call { analytics ->
            val properties = Properties().also {
                it.put("title", screen.title)
                it.put("path", screen.path)
                it.put("traits", screen.traits)
            }
            analytics.screen(
                screen.category,
                screen.name,
                properties,
                null
            )
        }
    }

    /**
     * Synchronized on this instance so concurrent identify, alias and reset calls do not
     * interleave writes to userId. For example, if safeClusterGroup() returns "g" and the user id
     * is "7", userId becomes "g:::7".
     */
    @Synchronized
    private fun setUserId(user: User?, appInfo: AppInfo?) {
        userId = if (user == null || appInfo == null) {
            null
        } else {
            "${appInfo.safeClusterGroup()}:::${user.id}"
        }
    }

    private fun addIdentifyTraits(traits: Traits, user: User?) {
        user?.also {
            traits.putValue("rawEbId", it.id)
            // Name and email are added only when the user has a profile.
            it.profile?.run {
                traits
                    .putValue("firstName", firstName)
                    .putValue("lastName", lastName)
                    .putValue("email", email)
            }
        }
    }

    private fun addExternalIdTraits(traits: Traits, user: User?) {
        user?.also {
            val externalAccounts = it.accounts
            val externalTraits = Traits()
            for (externalAccount in externalAccounts) {
                // Every account that is not an EventbaseAccount maps its providerId to its userId,
                // and a later account with the same providerId overwrites an earlier one.
                if (externalAccount is EventbaseAccount) continue
                externalTraits.putValue(externalAccount.providerId, externalAccount.userId)
            }
            // externalIds is added for any non-null user, even when no accounts qualify and the
            // map is empty.
            traits.putValue("externalIds", externalTraits)
        }
    }

    private fun addAppInfoTraits(
        traits: Traits,
        appInfo: AppInfo,
        config: AnalyticsConfig
    ) {
        // A disabled config reports "off" whatever its anonymous flag is; an enabled one reports
        // "anonymous" or "full".
        val trackingStatus = if (config.isEnabled()) {
            if (config.isAnonymous()) "anonymous" else "full"
        } else {
            "off"
        }
        traits.putValue(
            TRAITS_APP_INFO,
            Traits()
                .putValue("appCode", appInfo.appCode)
                .putValue("eventCode", appInfo.eventCode)
                .putValue("scheduleDbVersion", appInfo.scheduleDatabaseVersion)
                .putValue("attendeeDbVersion", appInfo.attendeeDatabaseVersion)
                .putValue("eventbaseHostProtocol", appInfo.eventbaseUri.scheme)
                .putValue("eventbaseHost", appInfo.eventbaseUri.host)
                .putValue("privacySetting", trackingStatus)
        )
    }

    /**
     * Overwrites the client's shared analytics context in place, so its effect lasts for every
     * later event, not just the current one.
     */
    private fun sanitizeAnalytics(analytics: com.segment.analytics.Analytics) {
        val config = component.getConfig()
        val anonEnabled = config.isAnonymous()
        val context = analytics.analyticsContext
        context.device().apply {
            // Anonymous mode overwrites the ip and userId context entries, turns ad tracking off
            // and removes both device ids.
            if (anonEnabled) {
                context[CONTEXT_IP] = "anonymous"
                context[CONTEXT_USER_ID] = ""
                this[DEVICE_AD_TRACKING_ENABLED] = false
                this.remove(DEVICE_ADVERTISING_ID)
                this.remove(DEVICE_ID)
            } else {
                val appInfo = appInfoProvider.getAppInfo()
                val advertisingId = appInfo.advertisingId
                this[DEVICE_ADVERTISING_ID] = advertisingId
                // Ad tracking is reported as enabled only when Util.hasValue accepts the
                // advertising id.
                this[DEVICE_AD_TRACKING_ENABLED] = Util.hasValue(advertisingId)
                this[DEVICE_ID] = appInfo.deviceId
            }
        }
        // Always written, whichever branch ran above, and always the opposite of the anonymous
        // flag.
        context[USER_TRACKING] = !anonEnabled
    }

    open class Helper {
        open fun isDebugBuild(): Boolean = DebugUtil.isDebugBuild()
        open fun shouldFlushInstantly(): Boolean = DebugSettings
            .getInstance()
            .analyticsInstantSync
        open fun globalSharedPrefs(): Preference = PrefsGlobal.getInstance()
    }

}
