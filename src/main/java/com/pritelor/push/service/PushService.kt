package com.pritelor.push.service

/**
 * The push notification service
 */
interface PushService {
    /**
     * The device's id with the push service, null while it has none
     */
    val devicePushId: String?

    /**
     * The request key under which [devicePushId] is sent
     */
    val devicePushIdKey: String

    /**
     * Whether the user lets the app show push notifications
     */
    var isUserEnabled: Boolean

    /**
     * Whether the user lets the app send location-based push notifications
     */
    var isLocationUserEnabled: Boolean
}
