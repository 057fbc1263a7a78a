package com.pritelor.push.messages.tags

/**
 * Push service tags and named user
 */
interface PushTagService {
    /**
     * Whether the push service is on, so that its tags can be read
     */
    val isStarted: Boolean

    fun addTag(tag: String)

    fun addTags(tags: Set<String>)

    fun removeTag(tag: String)

    fun removeTags(tags: Set<String>)

    fun getTags(): Set<String>

    /**
     * Replaces the tags "[prefix]/…" with "[prefix]/[suffix]" (none when null)
     */
    fun replaceTag(prefix: String, suffix: String?)

    /**
     * Replaces the tags "[prefix]/…" with "[prefix]/suffix" for each of [suffixes] (none when null)
     */
    fun replaceTags(prefix: String, suffixes: Set<String>?)

    fun setNamedUser(namedUser: String?)

    fun resetNamedUser()
}
