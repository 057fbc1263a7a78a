/*
 * Forwards analytics calls to the Adobe Mobile SDK. Enable and disable map to opt-in and opt-out
 * privacy status, and identify and alias set the user identifier. Screens become Adobe states and
 * events become Adobe actions. Each outgoing payload passes through addContextData, which copies
 * the input map and adds the app's event code when there is one. Favorite toggles are renamed and
 * reshaped by handleFavoriteAction before they are sent, and after each send debugFlush may push
 * queued hits at once.
 */
package com.pritelor.adobeanalytics

import android.content.Context

import com.adobe.mobile.Analytics
import com.adobe.mobile.Config
import com.adobe.mobile.MobilePrivacyStatus
import com.pritelor.analytics2.data.AnalyticsService
import com.pritelor.analytics2.data.Event
import com.pritelor.analytics2.data.Group
import com.pritelor.analytics2.data.Screen
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.model.Product
import com.pritelor.core.user.Role
import com.pritelor.core.user.User
import com.pritelor.core.user.UserManager
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Index
import com.selbero.azimov.model.Venue

open class AdobeAnalyticsService constructor(
    appContext: Context,
    protected val appInfoProvider: AppInfoProvider
) : AnalyticsService {

    companion object {
        const val TAG: String = "AdobeAnalyticsService"

        const val EB_ACTION_FAVORITE = "favorite_toggle.v1"

        const val CUSTOM_ACTION_FAVORITE = "custom.adobe.favorite_toggle.v1"
        const val CUSTOM_ACTION_UNFAVORITE = "custom.adobe.unfavorite_toggle.v1"
    }

    /**
     * The SDK gets its context when the service is built, before any other method here uses Config
     * or Analytics.
     */
    init {
        Config.setContext(appContext)
    }

    /**
     * The privacy status is written only when it differs, so repeated enable calls leave the SDK
     * untouched.
     */
    override fun enable() {
        if (Config.getPrivacyStatus() != MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN) {
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN)
        }
    }

    override fun disable() {
        if (Config.getPrivacyStatus() != MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT) {
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT)
        }
    }

    /**
     * Clears only the identifier, by setting an empty string; privacy status and lifecycle
     * collection stay as they are.
     */
    override fun reset() {
        Config.setUserIdentifier("")
    }

    override fun flush() {
        Analytics.sendQueuedHits()
    }

    override fun group(user: Group?) {
    }

    /**
     * Sets the identifier, then sends a userRoles action. With a null user the identifier becomes
     * empty, but getRoles still falls back to the current user's roles.
     */
    override fun identify(user: User?) {
        Config.setUserIdentifier(getUserId(user))

        // Track Roles
        trackRoles(user)
    }

    override fun alias(user: User) {
        Config.setUserIdentifier(getUserId(user))
    }

    /**
     * The two lifecycle event names only resume or pause Adobe lifecycle collection and send no
     * action. Every other event becomes an action that carries its properties.
     */
    override fun track(event: Event) {
        when (event.name) {
            "Application Opened" -> {
                // Resume lifecycle data
                Config.collectLifecycleData()
            }
            "Application Backgrounded" -> {
                // Pause lifecycle data
                Config.pauseCollectingLifecycleData()
            }
            else -> {
                // Let's map properties to adobe context data
                val data: MutableMap<String, Any> = addContextData(event.properties)
                Analytics.trackAction(
                    // Rename action based on EB Analytics
                    if (event.name == EB_ACTION_FAVORITE) {
                        // handleFavoriteAction edits data in place before trackAction runs, so the
                        // renamed action is sent with the reshaped context data.
                        handleFavoriteAction(data)
                    } else {
                        event.name
                    },
                    data
                )
                debugFlush()
            }
        }
    }

    /**
     * Rewrites favorite context data in place and returns the action name. For example,
     * {title:"A", objectType:"venue", objectId:5L, value:1} becomes {objectName:"A", objectType,
     * objectId}, plus externalId when Venue(5).original_serial() is non-null, and returns
     * CUSTOM_ACTION_FAVORITE.
     */
    protected open fun handleFavoriteAction(contextData: MutableMap<String, Any>): String {
        (contextData["title"])?.let {
            contextData["objectName"] = it
        }
        contextData.remove("title")

        val objectType = (contextData["objectType"]) as? String
        // The as? casts give null for a missing key or a value of another type, and then no
        // externalId lookup happens.
        val objectId = (contextData["objectId"]) as? Long
        if (objectType != null && objectId != null) {
            getOriginalSerial(objectType, objectId)
                ?.let { contextData["externalId"] = it }
        }

        // Only a value equal to 1 marks a favorite; 0, any other value or a missing key gives the
        // unfavorite action.
        val isFavorite = contextData["value"] == 1
        contextData.remove("value")
        return if (isFavorite) {
            CUSTOM_ACTION_FAVORITE
        } else {
            CUSTOM_ACTION_UNFAVORITE
        }
    }

    override fun screen(screen: Screen) {
        // Let's map traits to adobe context data
        val data: MutableMap<String, Any> = addContextData(screen.traits)
        // path and title are written after the traits are copied, so they overwrite traits that
        // use the same keys.
        data["path"] = screen.path
        screen.title?.let { data["title"] = it }

        // For detail screens the screen name is also sent as objectType, and it is still the state
        // name passed to trackState.
        if (screen.path == "/detail") {
            // Alert Adobe what we're viewing
            data["objectType"] = screen.name
        }

        Analytics.trackState(screen.name, data)
        debugFlush()
    }

    /**
     * A null user or a null id gives an empty identifier, the same value that reset sets.
     */
    protected open fun getUserId(user: User?): String {
        return user?.id?.toString() ?: ""
    }

    /**
     * Roles are joined by name, so roles named ADMIN and EDITOR give "ADMIN,EDITOR". An empty list
     * joins to a blank string, and then no action is sent.
     */
    protected open fun trackRoles(user: User?) {
        getRoles(user).joinToString(",") {
            it.name
        }.takeIf { rolesValue ->
            rolesValue.isNotBlank()
        }?.let { rolesValue ->
            Analytics.trackAction(
                "userRoles",
                addContextData(
                    mapOf(Pair("roles", rolesValue))
                )
            )
            debugFlush()
        }
    }

    /**
     * A given user wins. Otherwise the UserManager component's current user is used, and a missing
     * user or roles list gives an empty list.
     */
    protected fun getRoles(user: User?): List<Role> {
        return (user ?: Product.getInstance().getAppComponent(
            UserManager::class.java
        ).currentUser)?.roles ?: emptyList()
    }

    /**
     * Works on a copy, so the caller's map is not modified. An eventCode key already in the input
     * is overwritten when the app info has an event code.
     */
    protected open fun addContextData(currentData: Map<String, Any>): MutableMap<String, Any> {
        val data = currentData.toMutableMap()
        appInfoProvider.getAppInfo().eventCode?.let {
            data["eventCode"] = it // Let's send event code to adobe
        }

        return data
    }

    /**
     * Flushes only when DebugSettings.analyticsInstantSync is on; otherwise no send is forced
     * here.
     */
    protected fun debugFlush() {
        if (DebugSettings.analyticsInstantSync) {
            flush()
        }
    }

    /**
     * Maps the canonical type to a model object for the serial. Unknown types return null without
     * building any object.
     */
    protected fun getOriginalSerial(canonicalType: String, serial: Long): String? {
        val obj: DataObject? = when (canonicalType) {
            "entity" -> Index(serial)
            "venue" -> Venue(serial)
            "session" -> com.selbero.azimov.model.Event(serial)
            else -> null
        }
        return obj?.original_serial()
    }
}
