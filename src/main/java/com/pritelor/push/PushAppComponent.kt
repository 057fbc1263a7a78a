package com.pritelor.push

import com.pritelor.core.AppComponent
import com.pritelor.push.config.PushConfig
import com.pritelor.push.messages.PushInbox
import com.pritelor.push.messages.tags.PushTagManager
import com.pritelor.push.messages.tags.PushTagService
import com.pritelor.push.service.PushService

interface PushAppComponent : AppComponent {
    val service: PushService
    val inbox: PushInbox
    val config: PushConfig

    /**
     * Tag support defaults to null, so implementations need not override it and callers must
     * handle null.
     */
    val tagService: PushTagService?
        get() = null

    val tagManager: PushTagManager?
        get() = null
}
