package com.pritelor.multievent.data

/**
 * The events table of the app database: the events of the app's cluster guide, by app code.
 * Dates are ISO-8601 text, `last_accessed` is epoch millis and `private_codes` a JSON array.
 */
object AppDatabaseEventsTable {
    const val tableName = "events"

    const val APP_CODE = "app_code"
    const val ID = "id"
    const val TITLE = "title"
    const val START_DATE = "start_date"
    const val END_DATE = "end_date"
    const val TIME_ZONE = "tz"
    const val CITY = "city"
    const val COUNTRY = "country"
    const val GPS_LAT = "gps_lat"
    const val GPS_LNG = "gps_lng"
    const val IMAGE_URL = "image_url"
    const val THUMB_IMAGE = "thumb_image"
    const val BACKGROUND_IMAGE_URL = "background_image_url"
    const val DESCRIPTION = "description"
    const val WEBSITE = "website"
    const val VENUE = "venue"
    const val ACTIVE = "active"
    const val ORIGINAL_ID = "original_id"
    const val ORIGINAL_CODE = "original_code"
    const val REGISTRATION_URL = "registration_url"
    const val PASSWORD_RESET_PAGE_URL = "password_reset_page_url"
    const val AUTH_URL = "auth_url"
    const val AUTH_TOKEN = "auth_token"
    const val LOGIN_REQUIRED = "login_required"
    const val EXTRA = "extra"
    const val MAGIC_LINK_ENABLED = "magic_link_enabled"
    const val LAST_ACCESSED = "last_accessed"
    const val FEATURED = "featured"
    const val PRIVATE_CODE = "private_code"
    const val PRIVATE_CODES = "private_codes"
    const val MIN_APP_VERSION = "min_app_version"

    fun createTableSql() = "CREATE TABLE $tableName (" +
            "$APP_CODE TEXT NOT NULL, $ID TEXT NOT NULL, $TITLE TEXT, " +
            "$START_DATE TEXT NOT NULL, $END_DATE TEXT NOT NULL, $TIME_ZONE TEXT NOT NULL, " +
            "$CITY TEXT, $COUNTRY TEXT, $GPS_LAT REAL, $GPS_LNG REAL, $IMAGE_URL TEXT, " +
            "$THUMB_IMAGE TEXT, $BACKGROUND_IMAGE_URL TEXT, $DESCRIPTION TEXT, $WEBSITE TEXT, " +
            "$VENUE TEXT, $ACTIVE INTEGER, $ORIGINAL_ID TEXT, $ORIGINAL_CODE TEXT, " +
            "$REGISTRATION_URL TEXT, $PASSWORD_RESET_PAGE_URL TEXT, $AUTH_URL TEXT, $AUTH_TOKEN TEXT, " +
            "$LOGIN_REQUIRED INTEGER, $EXTRA TEXT, $MAGIC_LINK_ENABLED INTEGER, $LAST_ACCESSED INTEGER, " +
            "$FEATURED INTEGER, $PRIVATE_CODE TEXT, $PRIVATE_CODES TEXT, $MIN_APP_VERSION TEXT, " +
            "PRIMARY KEY ($APP_CODE, $ID))"
}
