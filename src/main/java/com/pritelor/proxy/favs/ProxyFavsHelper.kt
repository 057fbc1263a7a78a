package com.pritelor.proxy.favs

import android.text.TextUtils

import com.pritelor.proxy.config.ProxyConfig
import com.selbero.azimov.services.FavoriteSyncApi.FavoriteObjectType
import com.selbero.azimov.util.DatabaseUtil
import com.selbero.azimov.util.Log

import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

import org.json.JSONException

/**
 * Helper for proxy favs sync
 */
class ProxyFavsHelper(
    private val config: ProxyConfig
) {

    /**
     * @return the set of favorite types to sync data for
     */
    fun getFavTypes(): MutableSet<FavoriteObjectType> {
        val result = mutableSetOf<FavoriteObjectType>()

        val favTypes = config.favoriteTypesToSync()
        // Each entry is read as a string. An entry that can't be read, or whose short type is
        // unknown, is logged and skipped, so the result may be empty. Duplicate types collapse in
        // the set.
        for (i in 0 until favTypes.length()) {
            try {
                val rawShortType = favTypes.getString(i)
                val type = getFavTypeFromShortType(rawShortType)
                if (type != null) {
                    result.add(type)
                } else {
                    Log.d(TAG, "getFavTypes: unable to find favorite type for: $rawShortType")
                }
            } catch (exc: JSONException) {
                Log.d(TAG, "getFavTypes: ${exc.message}")
            }
        }
        return result
    }

    /**
     * Retrieve a [FavoriteObjectType] given a short type.
     * @param shortType the short type we're trying to get
     * @return a favorite type object corresponding to the given short type or
     *     null if the short type does not map to an existing favorite type
     */
    fun getFavTypeFromShortType(shortType: String): FavoriteObjectType? {
        // Maps "e" to event, "et" to index, "a" to attendee and "v" to venue. Any other string,
        // including an empty one, gives null. Keep this the inverse of getShortTypeForFavType.
        when (shortType) {
            "e" -> return FavoriteObjectType.event
            "et" -> return FavoriteObjectType.index
            "a" -> return FavoriteObjectType.attendee
            "v" -> return FavoriteObjectType.venue
        }
        return null
    }

    /**
     * Get the short type for the given [FavoriteObjectType]
     * @param favType the favorite type to get
     * @return the short type
     */
    fun getShortTypeForFavType(favType: FavoriteObjectType): String? {
        // Must mirror getFavTypeFromShortType so a short type survives a round trip.
        when (favType) {
            FavoriteObjectType.event -> return "e"
            FavoriteObjectType.index -> return "et"
            FavoriteObjectType.venue -> return "v"
            FavoriteObjectType.attendee -> return "a"
        }
        // Reached only for enum constants not listed above.
        return null
    }

    /**
     * Delete all externally synchronised favorites from the given db
     * for the given favorite type
     * @param favType the favorite type to delete
     * @param userDb the userData to clear
     * @param scheduleDb the schedule database to get registered events from in case
     *      we need to exclude registered events
     * @param eventCode the event code
     * @param exclude the serials to exclude from deletion
     */
    fun removeAllDbFavorites(
        favType: FavoriteObjectType,
        userDb: SQLiteDatabase,
        scheduleDb: SQLiteDatabase,
        eventCode: String,
        exclude: Set<Long> = emptySet()
    ) {

        val excludeSerials = HashSet<Long>()

        if (!exclude.isEmpty()) {
            excludeSerials.addAll(exclude)
        }

        // Registered sessions are protected only for event favorites, and only when the
        // registrations endpoint is enabled.
        if (favType == FavoriteObjectType.event && config.useRegistrationsEndpoint()) {
            excludeSerials.addAll(getRegisteredSessions(userDb, scheduleDb, eventCode))
        }

        // With excludes {12, 40} the clause is "serial NOT IN (12,40) AND synchronised_ext = 1".
        // With no excludes only the synchronised_ext condition remains. Rows without
        // synchronised_ext = 1 are never deleted.
        var whereClause =
            if (!excludeSerials.isEmpty()) "serial NOT IN (${TextUtils.join(",", excludeSerials)}) AND "
            else ""
        whereClause += "synchronised_ext = 1"

        val tableName: String

        // An unmatched type returns before any delete runs.
        when (favType) {
            FavoriteObjectType.event -> tableName = "EventFavorites"
            FavoriteObjectType.index -> tableName = "IndexFavorites"
            FavoriteObjectType.venue -> tableName = "VenueFavorites"
            FavoriteObjectType.attendee -> tableName = "AttendeeFavorites"
            else -> {
                Log.d(TAG, "Unable to determine type $favType during fave clearing. Aborting.")
                return
            }
        }

        // Database errors are logged and swallowed, so the caller can't tell whether any rows were
        // removed.
        try {
            userDb.delete(tableName, whereClause, null)
        } catch (exc: SQLiteException) {
            Log.d(
                TAG,
                "processResponse: isActiveFavoritesOnly=true, error removing attendee favorite: ${exc.message}"
            )
        } catch (exc: IllegalStateException) {
            Log.d(
                TAG,
                "processResponse: isActiveFavoritesOnly=true, error removing attendee favorite: ${exc.message}"
            )
        }

    }

    /**
     * Get all active favorite sessions that require registration.
     * @param userDb the user db to query from
     * @param scheduleDb the schedule db to query from
     * @param eventCode the event code we're dealing with
     * @return a set of serials representing the sessions with registrations
     */
    fun getRegisteredSessions(
        userDb: SQLiteDatabase,
        scheduleDb: SQLiteDatabase,
        eventCode: String
    ): Set<Long> {

        val result = HashSet<Long>()
        var totalCursor: Cursor? = null
        var eventCursor: Cursor? = null
        try {
            // Only active favorites for this event code are considered.
            eventCursor = userDb.query(
                "EventFavorites",
                arrayOf("serial"),
                "pid = ? AND active <> 0",
                arrayOf(eventCode), null, null, null
            )

            val serials = mutableListOf<Long>()
            while (eventCursor.moveToNext()) {
                serials.add(eventCursor.getLong(0))
            }
            // The schedule query is skipped when there are no serials, so an empty "IN ()" is
            // never built.
            if (!serials.isEmpty()) {
                // A list of [3, 7] prints as "[3, 7]". Dropping the first and last characters
                // leaves "3, 7" for the IN clause.
                val serialsString = serials.toString()
                val whereClause =
                    "registration_requirement <> 0 AND serial IN (${serialsString.substring(1, serialsString.length - 1)})"
                totalCursor = scheduleDb.query(
                    "event",
                    arrayOf("serial"),
                    whereClause,
                    null, null, null, null
                )
                while (totalCursor!!.moveToNext()) {
                    result.add(totalCursor.getLong(0))
                }
            }

        } catch (exc: SQLiteException) {
            // On failure, whatever was collected so far is returned, possibly an empty set.
            Log.d(TAG, "getRegisteredSessions: ${exc.message}")
        } catch (exc: IllegalStateException) {
            Log.d(TAG, "getRegisteredSessions: ${exc.message}")
        } finally {
            // Runs on every path. totalCursor is still null here when no serials were found or the
            // first query failed.
            DatabaseUtil.closeCursor(eventCursor)
            DatabaseUtil.closeCursor(totalCursor)
        }

        return result
    }

    /**
     * Whether we have to sync with EB or not
     * @return true iff we have to sync with EB
     */
    fun syncWithEB(): Boolean {
        return config.syncFavoritesWithEB()
    }

    companion object {
        private const val TAG = "ProxyFavsHelper"
    }

}
