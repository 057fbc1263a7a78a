package com.pritelor.push.config

/**
 * Configuration of the push module
 */
interface PushConfig {
    /**
     * Title of the empty inbox
     */
    fun inboxEmptyStateTitle(): String
}
