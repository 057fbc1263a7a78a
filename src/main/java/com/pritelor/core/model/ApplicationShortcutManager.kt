package com.pritelor.core.model

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

/**
 * Publishes the event's app shortcuts as dynamic launcher shortcuts; a shortcut starts [launchActivity]
 * with the shortcut's link as data.
 */
class ApplicationShortcutManager(
    private val application: Application,
    private val launchActivity: Class<*>
) {

    fun addShortcuts(dao: ApplicationShortcutDAO) {
        val max = ShortcutManagerCompat.getMaxShortcutCountPerActivity(application)
        val shortcuts = dao.shortcuts().take(max).map { shortcut ->
            val iconRes = shortcut.icon
                ?.let { application.resources.getIdentifier(it, "drawable", application.packageName) }
                ?.takeIf { it != 0 }
                ?: application.applicationInfo.icon
            ShortcutInfoCompat.Builder(application, "shortcut_${shortcut.serial}")
                .setShortLabel(shortcut.title)
                .setIcon(IconCompat.createWithResource(application, iconRes))
                .setIntent(Intent(application, launchActivity).setAction(Intent.ACTION_VIEW).setData(Uri.parse(shortcut.linkUrl)))
                .build()
        }
        ShortcutManagerCompat.setDynamicShortcuts(application, shortcuts)
    }

    fun clearShortcuts() {
        ShortcutManagerCompat.removeAllDynamicShortcuts(application)
    }
}
