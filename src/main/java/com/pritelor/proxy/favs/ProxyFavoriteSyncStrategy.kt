/*
 * Builds the outgoing favorites sync payload from local unsynchronised rows and applies the
 * server's response back to the local favorite tables. getSyncPayload walks each favorite type and
 * turns its unsynchronised cursor into a JSON array through buildJSONForCursor, recording the sent
 * row ids per type in the caller's map. processSyncResponse runs on the coroutine scope: it writes
 * returned favorites inside one transaction per type, posts change events on the main thread, and
 * finally marks the recorded ids as synchronised. The map filled by getSyncPayload must therefore
 * be the one later passed to processSyncResponse.
 */
package com.pritelor.proxy.favs

import android.database.Cursor

import com.pritelor.proxy.config.ProxyConfig
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Index
import com.selbero.azimov.model.Venue
import com.selbero.azimov.model.bus.AppEvent
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.model.userData.AttendeeFavorites
import com.selbero.azimov.model.userData.EventFavorites
import com.selbero.azimov.model.userData.IndexFavorites
import com.selbero.azimov.model.userData.SyncFavorite
import com.selbero.azimov.model.userData.UserDataBase
import com.selbero.azimov.model.userData.VenueFavorites
import com.selbero.azimov.pojo.FavoriteChange
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.util.DatabaseUtil
import com.selbero.azimov.util.DateUtil
import com.selbero.azimov.util.Log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProxyFavoriteSyncStrategy @JvmOverloads constructor(
    private val favoriteSyncApi: FavoriteSyncApi,
    private val eventBus: EventBus,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())
) : FavoriteSyncApi.SyncStrategy {

    companion object {
        private const val TAG = "ProxyFavoriteSyncStrategy"
    }

    /**
     * Read once at construction; only "schedule_list", "index_list", "attendee_list" and
     * "venue_list" are handled below, and any other name is skipped.
     */
    val favoriteTypes: Array<String> = favoriteSyncApi.favoriteTypes

    /**
     * Fills unsynchronized as a side effect. Two unsynced event rows with ids 5 and 9 give a
     * "schedule_list" array of two objects in the payload and the map entry "schedule_list" to [5,
     * 9]. A type with no rows adds no key.
     */
    override fun getSyncPayload(unsynchronized: MutableMap<String, MutableList<Int>>): JSONObject {
        val payload = JSONObject()

        favoriteTypes.forEach { type ->
            val favorites = when (type) {
                "schedule_list" -> EventFavorites.getUnSynchronised()
                "index_list" -> IndexFavorites.getUnSynchronised()
                "attendee_list" -> AttendeeFavorites.getUnSynchronised()
                "venue_list" -> VenueFavorites.getUnSynchronised()
                else -> null
            }

            favorites?.let {
                buildJSONForCursor(type, payload, it, unsynchronized)
            }
        }

        return payload
    }

    /**
     * Returns before any database write happens. The ids in unsynchronized are marked synchronised
     * in the finally block even when reading the response fails partway.
     */
    override fun processSyncResponse(jsonObject: JSONObject, unsynchronized: Map<String, List<Int>>) {
        coroutineScope.launch {
            try {
                // The response is applied locally only when useResponse() is set
                val favoriteTypesToProcess = mutableListOf<String>()
                // When useResponse() is false the list stays empty, so nothing is written locally,
                // yet the sent ids are still marked synchronised.
                if (favoriteSyncApi.useResponse()) {
                    favoriteTypesToProcess.addAll(favoriteTypes)
                }

                // Types synced through the proxy config are skipped
                val configTypes = ProxyConfig().favoriteTypesToSync()
                // Each config code maps to one type name, which is then dropped from processing,
                // so a type listed here is never applied from the response.
                for (i in 0 until configTypes.length()) {
                    val context = when (configTypes[i]) {
                        "e" -> "schedule_list"
                        "et" -> "index_list"
                        "a" -> "attendee_list"
                        "v" -> "venue_list"
                        else -> {
                            // Unknown codes are only logged and do not affect which types are
                            // processed.
                            Log.d(TAG, "Cannot process type ${configTypes[i]}.")
                            null
                        }
                    }

                    context?.let {
                        if (favoriteTypesToProcess.contains(it)) {
                            favoriteTypesToProcess.remove(it)
                        }
                    }
                }

                // A type whose array is missing or empty is skipped and posts no change event.
                favoriteTypesToProcess.forEach { type ->
                    val favorites = jsonObject.optJSONObject("favorites")
                    favorites?.optJSONArray(type)?.takeIf { it.length() > 0 }?.let { array ->
                        val favoriteChanges = mutableListOf<FavoriteChange.FavoriteInfo>()
                        val db = UserDataBase.getDb()

                        // One transaction covers every write for this type; endTransaction runs in
                        // finally even if the loop throws before setTransactionSuccessful.
                        try {
                            db.beginTransaction()
                            for (i in 0 until array.length()) {
                                // This call sits outside the inner try, so an item that is not a
                                // JSON object escapes to the outer catch and stops all remaining
                                // types.
                                val favoriteObj = array.getJSONObject(i)
                                val objectId: Long
                                val value: Int
                                var timestamp: String
                                // An item lacking object_id, value or timestamp is skipped with
                                // continue and adds no entry to favoriteChanges.
                                try {
                                    objectId = favoriteObj.getLong("object_id")
                                    value = favoriteObj.getInt("value")
                                    timestamp = favoriteObj.getString("timestamp")
                                } catch (e: JSONException) {
                                    Log.d(TAG, "processSyncResponse: Invalid json in favorites array item: $i: $jsonObject")
                                    continue
                                }

                                // The plain UTC form is tried first, then ISO 8601. If both return
                                // null, the timestamp is stored exactly as received, and the
                                // schedule branch gets a null datetime.
                                var datetime = DateUtil.datetime_from_utc(timestamp)
                                if (datetime == null) {
                                    datetime = DateUtil.datetimeFromIso8601(timestamp)
                                }

                                // Ensure we are storing a valid UTC datetime
                                datetime?.let {
                                    timestamp = DateUtil.getDatetimeAsUtcIsoString(it)
                                }

                                // Each branch writes the favorite and yields a model built from
                                // objectId; an unrecognised type yields null, which is still
                                // appended as FavoriteInfo(null).
                                val source: DataObject? = when (type) {
                                    "attendee_list" -> {
                                        val attendee = Attendee(objectId)
                                        AttendeeFavorites.addAttendee(
                                            attendee.serial,
                                            1,
                                            value,
                                            timestamp,
                                            1
                                        )
                                        attendee
                                    }
                                    "venue_list" -> {
                                        val venue = Venue(objectId)
                                        VenueFavorites.addVenue(venue, 1, null, value, timestamp)
                                        venue
                                    }
                                    "index_list" -> {
                                        val index = Index(objectId)
                                        IndexFavorites.addIndex(index, 1, value, timestamp)
                                        index
                                    }
                                    "schedule_list" -> {
                                        val event = Event(objectId)
                                        val eventFavorite = SyncFavorite(datetime, event, value)
                                        favoriteSyncApi.mFavoriteManager.updateEventFavorites(
                                            eventFavorite,
                                            1,
                                            null
                                        )
                                        event
                                    }
                                    else -> null
                                }

                                // Populate favorite change
                                favoriteChanges.add(
                                    FavoriteChange.FavoriteInfo(source)
                                )
                            }

                            db.setTransactionSuccessful()
                        } finally {
                            db.endTransaction()
                        }

                        // Runs after the transaction has ended, once per type that had a non-empty
                        // array.
                        withContext(Dispatchers.Main) {
                            sendFavoriteChangeEvent(favoriteChanges)
                        }
                    }
                }
            } catch (e: JSONException) {
                // Reached when, for example, an array item is not an object. Favorites already
                // written for earlier types remain.
                Log.d(TAG, "Error when reading the favorites sync response: ${e.message}")
            } finally {
                // Mark the sent favorites as synchronised
                favoriteTypes.forEach { type ->
                    unsynchronized[type]?.takeIf { it.isNotEmpty() }?.let { ids ->
                        when (type) {
                            "schedule_list" -> EventFavorites.setSynchronised(ids)
                            "index_list" -> IndexFavorites.setSynchronised(ids)
                            "attendee_list" -> AttendeeFavorites.setSynchronised(ids)
                            "venue_list" -> VenueFavorites.setSynchronised(ids)
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects cursor columns in the order row id, object id, timestamp, value. The cursor is
     * closed in finally on every path, so callers must not reuse it. An empty cursor adds no key
     * to favorites.
     */
    protected fun buildJSONForCursor(
        type: String,
        favorites: JSONObject,
        unSynchronisedFavorites: Cursor,
        unSynchronisedFavoritesIds: MutableMap<String, MutableList<Int>>
    ) {
        try {
            if (unSynchronisedFavorites.count != 0) {
                val array = JSONArray()

                while (unSynchronisedFavorites.moveToNext()) {
                    val id = unSynchronisedFavorites.getInt(0)
                    val objectId = unSynchronisedFavorites.getInt(1).toLong()
                    val timestamp = unSynchronisedFavorites.getString(2)
                    val value = unSynchronisedFavorites.getInt(3)

                    // Creates the list on first use so ids from every row of this type accumulate
                    // in one list.
                    if (unSynchronisedFavoritesIds[type] == null) {
                        unSynchronisedFavoritesIds[type] = mutableListOf()
                    }
                    unSynchronisedFavoritesIds[type]?.add(id)

                    val obj = JSONObject().apply {
                        put("object_id", objectId)
                        // The stored UTC string is parsed and written back as ISO 8601 for the
                        // server.
                        put("timestamp", DateUtil.iso8601FromDateTime(DateUtil.datetime_from_utc(timestamp)))
                        put("value", value)
                    }

                    array.put(obj)
                }

                favorites.put(type, array)
            }
        } catch (e: JSONException) {
            Log.d(TAG, "Error when building the favorites JSON payload: ${e.message}")
        } finally {
            DatabaseUtil.closeCursor(unSynchronisedFavorites)
        }
    }

    /**
     * Sends the same list through two channels: synchronously on BusProvider from the caller's
     * thread, and through eventBus in a new coroutine on coroutineScope.
     */
    private fun sendFavoriteChangeEvent(favoriteChanges: List<FavoriteChange.FavoriteInfo>) {
        BusProvider.post(FavoriteChange(favoriteChanges, this))

        coroutineScope.launch {
            eventBus.invokeEvent(AppEvent.FavChange(FavoriteChange(favoriteChanges, this)))
        }
    }
}
