/*
 * Syncs favourites through an external proxy when external sync is enabled and favourite types are
 * configured, and otherwise falls back to the inherited sync. The sync strategy and a launched
 * closure share this instance and its coroutine scope, and the closure does the network round
 * trip. getUnsyncedFavoritesForFavType turns local unsynced rows into ProxyFavsItem records for
 * sending. processResponse writes the server's items back inside one database transaction, prunes
 * favourites the server did not return when only active ones were sent, and then posts a change
 * event for the UI.
 */
package com.pritelor.proxy.favs

import com.pritelor.config.CONFIG
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.database.DatabaseComponent
import com.pritelor.proxy.ProxyHelper
import com.pritelor.proxy.ProxyHttpMessageHandler
import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Index
import com.selbero.azimov.model.Venue
import com.selbero.azimov.model.userData.IndexFavorites
import com.selbero.azimov.model.userData.SyncFavorite
import com.selbero.azimov.model.userData.UserDataBase
import com.selbero.azimov.model.userData.VenueFavorites
import com.selbero.azimov.pojo.FavoriteChange
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.services.SyncPackage
import com.selbero.azimov.util.DateUtil
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.NetworkUtil
import java.util.Date
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * Each collaborator has a default value, so any of them can be replaced at construction; the
 * default scope runs on the IO dispatcher under its own Job, which every launch from this class
 * shares.
 */
open class ProxyFavoriteSyncApi(
    internal val proxyFavoriteSyncService: FavoriteSyncService = ProxyFavoriteSyncService(),
    private val config: ProxyConfig = ProxyConfig(),
    internal val favsHelper: ProxyFavsHelper = ProxyFavsHelper(config),
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job()),
    internal val proxyHttpMessageHandler: ProxyHttpMessageHandler = ProxyHttpMessageHandler(),
    internal val proxyHelper: ProxyHelper = ProxyHelper()
) : FavoriteSyncApi() {

    companion object {
        private const val TAG: String = "ProxyFavoriteSyncApi"
    }

    /**
     * The strategy receives this instance, the inherited event bus and the same coroutine scope,
     * so its work runs under the same Job as sendSyncRequest.
     */
    override fun getSyncStrategy(): SyncStrategy {
        return ProxyFavoriteSyncStrategy(this, eventBus, coroutineScope)
    }

    /**
     * Without a connection this returns before either sync path starts, and onFinishListener is
     * not called.
     */
    override fun sendSyncRequest(onFinishListener: OnFinishListener?) {
        if (!NetworkUtil.internetConnectedOrAlert()) {
            return
        }

        val favTypes = favsHelper.getFavTypes()
        // An empty list of favourite types also selects the inherited sync, so the proxy path only
        // runs when it has something to send.
        if (CONFIG.isExternalSyncEnabled().not() || favTypes.isEmpty()) {
            return syncWithEventbase(onFinishListener)
        }

        // The closure gets the types, this instance and the listener; this method itself returns
        // at once, and reporting completion is left to that closure.
        coroutineScope.launch(block = ProxyFavoriteSyncApiSendSyncRequestClosure(favTypes, this, onFinishListener))

        // notice that we don't call super.sendSyncRequest(onFinishListener) on this path.
    }

    /**
     * Gives code outside this class a way to reach the inherited sync, which is otherwise only
     * callable through super here.
     */
    internal fun syncWithEventbase(onFinishListener: OnFinishListener?) {
        super.sendSyncRequest(onFinishListener)
    }

    internal open fun getUnsyncedFavoritesForFavType(
        favType: FavoriteSyncApi.FavoriteObjectType
    ): List<ProxyFavsItem> {
        val favItemList = ArrayList<ProxyFavsItem>()
        // A null cursor yields an empty list; use closes the cursor after the loop. Column 1 is
        // read as the serial, column 2 as a UTC datetime and column 3 as the active flag.
        SyncPackage().getUnsyncedExternalByType(favType)?.use { cursor ->

            while (cursor.moveToNext()) {
                val serial: Long = cursor.getInt(1).toLong()
                // get datetime, (datetime parse)
                val datetime = cursor.getString(2)
                // Rows whose datetime cannot be parsed, or whose ISO 8601 form comes out empty,
                // are skipped rather than sent with a missing date.
                val date = DateUtil.datetime_from_utc(datetime) ?: continue
                val dateTimeFavorite = DateUtil.iso8601FromDateTime(date)?.takeIf { it.isEmpty().not() }
                    ?: continue

                // The flag is kept as the raw string from the cursor and copied into the item
                // unchanged.
                val activeFlag: String = cursor.getString(3) // active flag, read as string
                //get original serial from internal azimov serial
                val originalSerial = mFavoriteManager.getOriginalSerialFromSerial(
                    favType,
                    serial
                )?.takeIf { it.isNotEmpty() } ?: continue

                // Build a DataObject of the matching type so we can read its details display type.
                val dataType = when (favType) {
                    // Only these four types map to an object; any other type yields null and the
                    // row is dropped just below.
                    FavoriteSyncApi.FavoriteObjectType.event -> Event(serial)
                    FavoriteSyncApi.FavoriteObjectType.index -> Index(serial)
                    FavoriteSyncApi.FavoriteObjectType.venue -> Venue(serial)
                    FavoriteSyncApi.FavoriteObjectType.attendee -> Attendee(serial)
                    else -> null
                }

                // Skips the row when either the object or the short type is null; past this line
                // dataType is known to be non-null.
                val shortType = dataType?.let { favsHelper.getShortTypeForFavType(favType) }
                    ?: continue

                val displayType = dataType.getDetailsDisplayType()
                val favItem = ProxyFavsItem(
                    originalSerial,
                    dateTimeFavorite,
                    shortType,
                    displayType,
                    activeFlag,
                    null
                )
                favItemList.add(favItem)

            }

        }

        return favItemList
    }

    /**
     * The unsynced list passed in is the one that was sent with the request, and
     * isActiveFavoritesOnly tells whether that request carried only active favourites.
     */
    internal open fun processResponse(
        favsResponse: ProxyFavsResponse,
        originalUnsyncedFavItemList: List<ProxyFavsItem>,
        isActiveFavoritesOnly: Boolean
    ) {
        // If either database handle is unavailable the method returns before touching any table
        // and sends no change event.
        val database = UserDataBase.getDb() ?: return
        val sqLiteDatabase =
            Product.getInstance().get(DatabaseComponent::class).scheduleDatabaseUseCase().currentDatabase()
                ?.raw() as? SQLiteDatabase
                ?: return

        val favoriteChangeData: MutableList<FavoriteChange.FavoriteInfo> = ArrayList()

        // One set per type collects the local serials the server returned, used later to decide
        // what to keep when pruning.
        val eventFavSerials = HashSet<Long>()
        val indexFavSerials = HashSet<Long>()
        val attendeeFavSerials = HashSet<Long>()
        val venueFavSerials = HashSet<Long>()

        try {

            database.beginTransaction()

            // Reads the current unsynced items of every type and drops those already in the sent
            // list. For example, if A and B were sent and A, B and C are now unsynced, only C is
            // left: it changed after the request.
            val allUnsyncedItems = favsHelper.getFavTypes()
                .map { getUnsyncedFavoritesForFavType(it) }
                .reduce { acc, list -> acc.plus(list) }
                .removeAllSimilarItems(originalUnsyncedFavItemList)

            // Server items matching those newer local changes are skipped, so a response cannot
            // overwrite a favourite edited while the request was in flight.
            val attendeeFavs = favsResponse.items.removeAllSimilarItems(allUnsyncedItems)
            for (favsItem in attendeeFavs) {

                //Get short type - and the mapped `type` (original type) from the FavType
                val favType = favsHelper.getFavTypeFromShortType(favsItem.type)
                if (favType == null) {
                    Log.d(TAG, "Unable to resolve FavoriteObjectType for ${favsItem.subtype}.")
                    continue
                }

                // A serial of -1 means no local object maps to the server's objectId, and it is
                // treated like null.
                val serialLong =
                    mFavoriteManager.getSerialFromOriginalSerial(favType, favsItem.objectId)
                        .takeIf { it != -1L }

                // serial to make changes to db
                if (serialLong == null) {
                    Log.d(TAG, "No serial found for original serial ${favsItem.objectId}.")
                    continue
                }

                //If marked deleted
                val isDeleted = favsItem.errorCode != null && favsItem.errorCode != 0

                // An item counts as deleted when errorCode is non-null and non-zero. For example,
                // errorCode 0 or null gives synced 2 and active 1, while errorCode 5 gives synced
                // 0 and active 0.
                val synced = if (isDeleted) 0 else 2

                val active = if (isDeleted) 0 else 1

                // add value
                val value = favsItem.value?.toIntOrNull() ?: 0

                // The local favourite date is set to the current time, not to a time from the
                // response.
                val favoriteDate: Date = Date()

                when (favType) {
                    FavoriteSyncApi.FavoriteObjectType.event -> {
                        val event = Event(serialLong)

                        // Events go through the favourite manager with a SyncFavorite and the
                        // synced value; the active flag computed above is not passed on this path.
                        mFavoriteManager.updateEventFavorites(
                            SyncFavorite(
                                favoriteDate,
                                event,
                                value
                            ), synced, null
                        )
                        //We add the item to the list for the items which have been updated for UI updating
                        favoriteChangeData.add(FavoriteChange.FavoriteInfo(event))
                        // Recording the serial keeps this event out of the pruning step below.
                        eventFavSerials.add(serialLong)
                    }

                    FavoriteSyncApi.FavoriteObjectType.index -> {
                        val index = Index(serialLong)
                        // Index and venue rows store the date as Date.toString() together with the
                        // active, value and synced values.
                        IndexFavorites.addIndex(index, active, value, favoriteDate.toString(), synced)
                        favoriteChangeData.add(FavoriteChange.FavoriteInfo(index))
                        indexFavSerials.add(serialLong)
                    }

                    FavoriteSyncApi.FavoriteObjectType.venue -> {
                        val venue = Venue(serialLong)
                        VenueFavorites.addVenue(venue, active, value, favoriteDate.toString(), synced)
                        favoriteChangeData.add(FavoriteChange.FavoriteInfo(venue))
                        venueFavSerials.add(serialLong)
                    }

                    FavoriteSyncApi.FavoriteObjectType.attendee -> {
                        mFavoriteManager.addAttendee(
                            serialLong,
                            active,
                            value,
                            favoriteDate.toString(),
                            synced
                        )
                        favoriteChangeData.add(FavoriteChange.FavoriteInfo(Attendee(serialLong)))
                        attendeeFavSerials.add(serialLong)
                    }

                    else -> {
                        // Reached when the short type resolves to a favourite type other than the
                        // four handled here; nothing is written and no serial is recorded.
                        Log.d(TAG, "Unsupported short type ${favsItem.subtype}. Ignoring.")
                        continue
                    }
                }

            }

            //We only remove favorites in this step if we know the favs we provided were active.
            if (isActiveFavoritesOnly) {
                // Pruning is done only when the sent list held active favourites alone, and it
                // also needs the app's event code as a filter.
                val filterCode =
                    Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo().eventCode
                //Not going to process further if we don't have a filter code
                if (filterCode != null) {
                    // Each type is pruned only when at least one item of that type came back, so
                    // an empty response removes nothing.
                    if (eventFavSerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(
                            FavoriteSyncApi.FavoriteObjectType.event,
                            database,
                            sqLiteDatabase,
                            filterCode,
                            eventFavSerials
                        )
                    }
                    if (indexFavSerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(
                            FavoriteSyncApi.FavoriteObjectType.index,
                            database,
                            sqLiteDatabase,
                            filterCode,
                            indexFavSerials
                        )
                    }
                    if (attendeeFavSerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(
                            FavoriteSyncApi.FavoriteObjectType.attendee,
                            database,
                            sqLiteDatabase,
                            filterCode,
                            attendeeFavSerials
                        )
                    }
                    if (venueFavSerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(
                            FavoriteSyncApi.FavoriteObjectType.venue,
                            database,
                            sqLiteDatabase,
                            filterCode,
                            venueFavSerials
                        )
                    }
                }
            }

            // Only reached when nothing threw; otherwise endTransaction in the finally block ends
            // the transaction without marking it successful.
            database.setTransactionSuccessful()
        } catch (se: SQLiteException) {
            // Both exception types are only logged. The change event below is still sent with
            // whatever entries were added before the failure.
            Log.d(TAG, "processResponse: ${se.message}")
        } catch (se: IllegalStateException) {
            Log.d(TAG, "processResponse: ${se.message}")
        } finally {
            database.endTransaction()
        }

        // UI update
        sendFavoriteChangeEvent(favoriteChangeData)
    }

    /**
     * A null listener is ignored.
     */
    protected fun onFinish(onFinishListener: OnFinishListener?, success: Boolean) {
        onFinishListener?.onFinish(success)
    }

    /**
     * Removes similar [ProxyFavsItem] from a list
     * Criteria includes type, sub-type & objectId comparisons
     */
    fun List<ProxyFavsItem>.removeAllSimilarItems(itemsToRemove: List<ProxyFavsItem>): List<ProxyFavsItem> {
        // With nothing to remove, the receiver itself is returned.
        if (itemsToRemove.isEmpty()) return this

        val itemsToKeep = ArrayList<ProxyFavsItem>()
        // forEach returns Unit, so let swaps in the kept list. An item is dropped when any item to
        // remove has the same type, subtype and objectId. Each item is checked against the whole
        // removal list, which costs one comparison per pair.
        return this.forEach { item ->
            if (itemsToRemove.none { item.type == it.type && item.subtype == it.subtype && item.objectId == it.objectId }) {
                itemsToKeep.add(item)
            }
        }.let { itemsToKeep }
    }

}
