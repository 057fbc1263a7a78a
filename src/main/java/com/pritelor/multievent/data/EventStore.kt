package com.pritelor.multievent.data

import android.content.ContentValues
import android.database.Cursor
import com.pritelor.core.util.toJSONArray
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import net.sqlcipher.database.SQLiteDatabase
import org.json.JSONArray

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

    /**
     * @return the stored events of the app [appCode]
     */
    fun getEvents(appCode: String): List<EventDTO> = with(AppDatabaseEventsTable) {
        database.query(tableName, null, "$APP_CODE = ?", arrayOf(appCode), null, null, null)
            .use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.toEventDTO() else null }.toList() }
    }

    /**
     * Replaces the stored events of the app [appCode] with [events], keeping when each was last opened
     */
    fun replaceEvents(appCode: String, events: List<EventDTO>) {
        val accessed = getEvents(appCode).associate { it.id to it.lastAccessed }
        database.beginTransaction()
        try {
            database.delete(AppDatabaseEventsTable.tableName, "${AppDatabaseEventsTable.APP_CODE} = ?", arrayOf(appCode))
            events.forEach { putEvent(appCode, it.copy(lastAccessed = it.lastAccessed ?: accessed[it.id])) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Stores the event [event] of the app [appCode], in place of the stored one
     */
    fun putEvent(appCode: String, event: EventDTO) = with(AppDatabaseEventsTable) {
        val values = ContentValues().apply {
            put(APP_CODE, appCode)
            put(ID, event.id)
            put(TITLE, event.title)
            put(START_DATE, event.startDateTime.toString())
            put(END_DATE, event.endDateTime.toString())
            put(TIME_ZONE, event.timeZone.id)
            put(CITY, event.city)
            put(COUNTRY, event.country)
            put(GPS_LAT, event.gpsLat)
            put(GPS_LNG, event.gpsLng)
            put(IMAGE_URL, event.imageUrl)
            put(THUMB_IMAGE, event.thumbImage)
            put(BACKGROUND_IMAGE_URL, event.backgroundImageUrl)
            put(DESCRIPTION, event.description)
            put(WEBSITE, event.website)
            put(VENUE, event.venue)
            put(ACTIVE, if (event.isActive) 1 else 0)
            put(ORIGINAL_ID, event.originalId)
            put(ORIGINAL_CODE, event.originalCode)
            put(REGISTRATION_URL, event.registrationLink)
            put(PASSWORD_RESET_PAGE_URL, event.passwordResetPageUrl)
            put(AUTH_URL, event.authUrl)
            put(AUTH_TOKEN, event.authToken)
            put(LOGIN_REQUIRED, if (event.isLoginRequired) 1 else 0)
            put(EXTRA, event.extra)
            put(MAGIC_LINK_ENABLED, if (event.isMagicLinkEnabled) 1 else 0)
            put(LAST_ACCESSED, event.lastAccessed?.time)
            put(FEATURED, if (event.featured) 1 else 0)
            put(PRIVATE_CODE, event.privateCode)
            put(PRIVATE_CODES, JSONArray(event.privateCodes.toList()).toString())
            put(MIN_APP_VERSION, event.minAndroidVersion)
        }
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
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
