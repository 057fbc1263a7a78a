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
}
