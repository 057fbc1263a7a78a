package com.pritelor.share.feature.data

import android.content.Context
import android.graphics.drawable.BitmapDrawable

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.share.action.domain.ShareConfig
import com.selbero.azimov.R
import com.selbero.azimov.Settings
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Venue

import android.graphics.Bitmap

/** Gathers what is shared of a session: its name, time and venue, the event's name and the link */
open class ShareDataFactory(
    private val context: Context,
    private val config: ShareConfig,
    private val appInfoProvider: AppInfoProvider,
) {

    open fun getShareData(objectIdentifier: ObjectIdentifier): ShareData? {
        if (objectIdentifier.objectType.type != "session") return null
        val serial = objectIdentifier.id.toLongOrNull() ?: return null
        val session = Event(serial)
        val title = session.name() ?: return null
        val venue = session.venueSerial().takeIf { it > 0 }?.let { Venue(it).name() }

        return ShareData(
            thumbnail = thumbnail(),
            title = title,
            eventName = Settings.getString("INFO_event_name", "")?.takeIf { it.isNotEmpty() }?.let { ShareData.Label(text = it) },
            appName = ShareData.Label(text = context.getString(R.string.app_name)),
            subtitles = listOfNotNull(session.dateTimeFormatted, venue).map { ShareData.Label(text = it) },
            link = config.shareFallbackLink(
                appInfoProvider.getAppInfo().eventCode ?: "",
                context.getString(R.string.app_url_scheme),
                objectIdentifier.id
            ),
        )
    }

    private fun thumbnail(): Bitmap =
        (context.applicationInfo.loadIcon(context.packageManager) as? BitmapDrawable)?.bitmap
            ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
