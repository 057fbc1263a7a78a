package com.pritelor.push.config

import com.pritelor.config.SEMANTICS

/**
 * Default push module configuration
 */
open class DefaultPushConfig : PushConfig {

    override fun inboxEmptyStateTitle(): String = SEMANTICS.attendeeDirectMessageEmpty()
}
