package com.pritelor.interests.feature.data

import android.content.Context

import com.pritelor.core.favorite.FavoriteManager
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.ObjectIdentifier
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.json.FavConfig
import com.selbero.azimov.model.userData.SyncFavorite

import io.reactivex.Observable

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

import net.sqlcipher.database.SQLiteDatabase

/**
 * The interests kept in the legacy favourite tables of the user database
 * (EventFavorites, VenueFavorites, AttendeeFavorites, IndexFavorites)
 */
class LegacyInterestsSource(
    private val context: Context,
    private val favConfigProvider: () -> FavConfig,
    private val favoriteManagerProvider: () -> FavoriteManager,
    internal val appInfoProvider: AppInfoProvider,
    private val userDatabase: Observable<SQLiteDatabase>,
    private val eventDatabase: Observable<SQLiteDatabase?>,
) : InterestsSource {

    override fun getInterests(objectIdentifiers: List<ObjectIdentifier>): Flow<Interest> = channelFlow {
        val types = objectIdentifiers.groupBy { it.objectType.type }
        launch(block = LegacyInterestsSourceGetInterestsClosure1x1(types, this@LegacyInterestsSource, this))
        launch(block = LegacyInterestsSourceGetInterestsClosure1x2(types, this@LegacyInterestsSource, this))
        launch {
            asOtherInterests(types.filterKeys { it != "session" && it != "private_session" }.values.flatten())
                .collect(LegacyInterestsSourceGetInterestsClosure1x3x1(this@channelFlow))
        }
    }.flowOn(Dispatchers.IO)

    override fun getAllInterests(): Flow<Interest> = channelFlow {
        launch(block = LegacyInterestsSourceGetAllInterestsClosure1x1(this@LegacyInterestsSource, this))
        launch(block = LegacyInterestsSourceGetAllInterestsClosure1x2(this@LegacyInterestsSource, this))
        launch(block = LegacyInterestsSourceGetAllInterestsClosure1x3(this@LegacyInterestsSource, this))
        launch(block = LegacyInterestsSourceGetAllInterestsClosure1x4(this@LegacyInterestsSource, this))
    }.flowOn(Dispatchers.IO)

    override suspend fun setInterest(interest: Interest): Boolean = withContext(Dispatchers.IO) {
        val active = when (interest.status) {
            InterestStatus.Interested -> 1
            InterestStatus.NotInterested -> 0
            else -> return@withContext false
        }
        val dataObject = interest.objectIdentifier.asDataObject() ?: return@withContext false
        if (!dataObject.isFavoritable) return@withContext false

        if (dataObject is Event) {
            favoriteManagerProvider().updateEventFavorites(
                SyncFavorite(Date(), dataObject, active), FavoriteManager.USER, null
            )
        } else if (active == 1) {
            dataObject.setFavorite(context)
        } else {
            dataObject.removeFavorite(context)
        }
        true
    }

    internal fun asSessionInterests(sessionIdentifiers: List<ObjectIdentifier>, typeName: String): Flow<Interest> = flow {
        LegacyInterestsSourceAsSessionInterestsClosure(sessionIdentifiers, this@LegacyInterestsSource, typeName)
            .invoke(this, userDatabase.awaitFirst(), eventDatabase.awaitFirst(), sessionIdentifiers)
    }

    // Venues, attendees and speakers: their favourite state as the legacy model reads it
    private fun asOtherInterests(identifiers: List<ObjectIdentifier>): Flow<Interest> = flow {
        identifiers.forEach { identifier ->
            val dataObject = identifier.asDataObject() ?: return@forEach
            val favoriteStatus = dataObject.favoriteStatus
            val status = when {
                !dataObject.isFavoritable || !favConfigProvider().isTypeFavoritable(dataObject.typeShort) ->
                    InterestStatus.CannotBeInterested
                favoriteStatus > 0 -> InterestStatus.Interested
                favoriteStatus < 0 -> InterestStatus.Locked
                else -> InterestStatus.NotInterested
            }
            emit(Interest(identifier, status))
        }
    }

    internal fun getAllSessionInterests(): Flow<Interest> = flow(LegacyInterestsSourceGetAllSessionInterestsClosure())

    internal fun getAllAttendeeInterests(): Flow<Interest> = flow(LegacyInterestsSourceGetAllAttendeeInterestsClosure())

    internal fun getAllVenueInterests(): Flow<Interest> = flow(LegacyInterestsSourceGetAllVenueInterestsClosure())

    internal fun getAllIndexInterests(): Flow<Interest> = flow(LegacyInterestsSourceGetAllIndexInterestsClosure())
}
