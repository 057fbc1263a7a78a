package com.pritelor.push.messages.tags

/**
 * Push service tags and named user
 */
interface PushTagService {
    /**
     * Replaces the tags "[prefix]/…" with "[prefix]/suffix" for each of [suffixes] (none when null)
     */
    fun replaceTags(prefix: String, suffixes: Set<String>?)

    fun setNamedUser(namedUser: String?)

    fun resetNamedUser()
}
