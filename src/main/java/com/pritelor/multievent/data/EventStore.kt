package com.pritelor.multievent.data

import android.database.Cursor
import com.pritelor.core.util.toJSONArray
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import net.sqlcipher.database.SQLiteDatabase

/**
 * Reads the events of the app database ([AppDatabaseEventsTable])
 */
class EventStore(private val database: SQLiteDatabase) {

    /**
     * @return the stored event [eventCode] of the app [appCode], or null when there is none
     */
    fun getEvent(appCode: String, eventCode: String): EventDTO? = with(AppDatabaseEventsTable) {
        database.query(tableName, null, "$APP_CODE = ? AND $ID = ?", arrayOf(appCode, eventCode), null, null, null)
            .use { cursor -> if (cursor.moveToFirst()) cursor.toEventDTO() else null }
    }

    private fun Cursor.toEventDTO(): EventDTO = with(AppDatabaseEventsTable) {
        fun string(column: String): String? = getString(getColumnIndexOrThrow(column))
        fun double(column: String): Double? =
            getColumnIndexOrThrow(column).let { if (isNull(it)) null else getDouble(it) }
        fun boolean(column: String) = getInt(getColumnIndexOrThrow(column)) != 0

        EventDTO(
            string(ID)!!,
            string(TITLE),
            ZonedDateTime.parse(string(START_DATE)),
            ZonedDateTime.parse(string(END_DATE)),
            ZoneId.of(string(TIME_ZONE)),
            string(CITY),
            string(COUNTRY),
            double(GPS_LAT),
            double(GPS_LNG),
            string(IMAGE_URL),
            string(THUMB_IMAGE),
            string(BACKGROUND_IMAGE_URL),
            string(DESCRIPTION),
            string(WEBSITE),
            string(VENUE),
            boolean(ACTIVE),
            string(ORIGINAL_ID),
            string(ORIGINAL_CODE),
            string(REGISTRATION_URL),
            string(PASSWORD_RESET_PAGE_URL),
            string(AUTH_URL),
            string(AUTH_TOKEN),
            boolean(LOGIN_REQUIRED),
            string(EXTRA),
            boolean(MAGIC_LINK_ENABLED),
            getColumnIndexOrThrow(LAST_ACCESSED).let { if (isNull(it)) null else Date(getLong(it)) },
            featured = boolean(FEATURED),
            privateCode = string(PRIVATE_CODE),
            privateCodes = string(PRIVATE_CODES)?.toJSONArray()
                ?.let { codes -> (0 until codes.length()).map { codes.getString(it) }.toSet() }
                ?: emptySet(),
            minAndroidVersion = string(MIN_APP_VERSION)
        )
    }
}
