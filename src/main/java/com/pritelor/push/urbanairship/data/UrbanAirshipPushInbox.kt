/*
 * Push inbox backed by Urban Airship: its message repository wraps an Urban Airship local message
 * source and is created lazily on first access.
 */
package com.pritelor.push.urbanairship.data

import com.pritelor.push.messages.DefaultPushInbox
import com.pritelor.push.messages.data.DefaultPushMessageRepository
import com.pritelor.push.messages.data.PushMessageRepository
import com.pritelor.push.urbanairship.data.local.UrbanAirshipLocalMessageSource

open class UrbanAirshipPushInbox: DefaultPushInbox() {

    override val messageRepository: PushMessageRepository by lazy {
        DefaultPushMessageRepository(UrbanAirshipLocalMessageSource())
    }

}
