package com.pritelor.push.urbanairship.service

import com.pritelor.push.service.PushService

/**
 * Urban Airship push notification service. Urban Airship is not served, so the device has no channel id
 * and the user's choices stay in memory
 */
class AirshipPushService : PushService {

    override val devicePushId: String?
        get() = null

    override val devicePushIdKey: String = "ua_channel_id"

    override var isUserEnabled: Boolean = false

    override var isLocationUserEnabled: Boolean = false
}
