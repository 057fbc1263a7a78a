/*
 * Manages the device's Airship channel tags and named-user contact for the push tag interface.
 * Edits are queued through UAirship.shared callbacks and applied once per call. Reads and
 * named-user changes first check whether the push service reports the user as enabled. Tags are
 * grouped by a "prefix/suffix" convention, and replaceTags rewrites a whole group at a time.
 */
package com.pritelor.push.urbanairship.service

import com.pritelor.config.CONFIG
import com.pritelor.core.model.Product
import com.pritelor.push.PushAppComponent
import com.pritelor.push.messages.tags.PushTagService
import com.urbanairship.UAirship
import com.selbero.azimov.util.Log

/**
 * Airship tag service
 */
class AirshipTagService : PushTagService {

    companion object {
        const val TAG = "AirshipTagService"
    }

    override val isStarted: Boolean
        get() = Product.getInstance().getAppComponent(PushAppComponent::class.java).service.isUserEnabled

    override fun addTag(tag: String) {
        UAirship.shared { airship ->
            airship.channel.editTags()
                .addTag(tag)
                .apply()
        }
    }

    override fun addTags(tags: Set<String>) {
        UAirship.shared { airship ->
            airship.channel.editTags()
                .addTags(tags)
                .apply()
        }
    }

    override fun removeTag(tag: String) {
        UAirship.shared { airship ->
            airship.channel.editTags()
                .removeTag(tag)
                .apply()
        }
    }

    override fun removeTags(tags: Set<String>) {
        UAirship.shared { airship ->
            airship.channel.editTags()
                .removeTags(tags)
                .apply()
        }
    }

    override fun getTags(): Set<String> {
        if (isStarted) {
            // Airship may throw IllegalStateException here. It is logged at debug level and
            // treated as having no tags.
            return try {
                UAirship.shared().channel.tags
            } catch (e: IllegalStateException) {
                Log.d(TAG, "Exception when getting Airship tags", e)
                emptySet()
            }
        }

        return emptySet()
    }

    /**
     * A null suffix becomes a null set, which clears every tag under the prefix.
     */
    override fun replaceTag(prefix: String, suffix: String?) {
        replaceTags(prefix, suffix?.let { setOf(it) })
    }

    /**
     * Example: prefix "color", channel tags {"color/red","size/m"}, suffixes {"blue"}. Existing is
     * {"color/red"} and new is {"color/blue"}, so color/red is removed and color/blue is added
     * while size/m is untouched. Identical sets skip the edit, and null or empty suffixes just
     * remove the group.
     */
    override fun replaceTags(prefix: String, suffixes: Set<String>?) {
        UAirship.shared { airship ->
            val existing = airship.channel.tags.filter { it.startsWith("$prefix/") }.toSet()
            val new = suffixes?.map { "$prefix/$it" }?.toSet()

            if (existing != new) {
                val editor = airship.channel.editTags().removeTags(existing)
                if (new != null && new.isNotEmpty()) {
                    editor.addTags(new)
                }

                editor.apply()
            }
        }
    }

    override fun setNamedUser(namedUser: String?) {
        if (!isStarted || !CONFIG.urbanAirshipNamedUserEnabled()) {
            return
        }

        // Opt-in named user feature
        UAirship.shared { airship ->
            if (namedUser != null) {
                airship.contact.identify(namedUser)
            }
        }
    }

    override fun resetNamedUser() {
        if (!isStarted || !CONFIG.urbanAirshipNamedUserEnabled()) {
            return
        }

        UAirship.shared { airship ->
            airship.contact.reset()
        }
    }

}
