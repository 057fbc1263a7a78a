package com.pritelor.push.urbanairship

import com.pritelor.push.PushAppComponent
import com.pritelor.push.config.PushConfig
import com.pritelor.push.messages.PushInbox
import com.pritelor.push.messages.tags.PushTagService
import com.pritelor.push.service.PushService
import com.pritelor.push.urbanairship.config.UrbanAirshipPushConfig
import com.pritelor.push.urbanairship.data.UrbanAirshipPushInbox
import com.pritelor.push.urbanairship.service.AirshipPushService
import com.pritelor.push.urbanairship.service.AirshipTagService

/**
 * Urban Airship [PushAppComponent]
 */
open class UrbanAirshipPushAppComponent : PushAppComponent {

    override val service: PushService by lazy { AirshipPushService() }

    override val inbox: PushInbox by lazy { UrbanAirshipPushInbox() }

    override val config: PushConfig by lazy { UrbanAirshipPushConfig() }

    override val tagService: PushTagService by lazy { AirshipTagService() }
}
