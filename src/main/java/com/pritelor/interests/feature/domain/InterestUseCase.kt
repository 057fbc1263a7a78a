package com.pritelor.interests.feature.domain

import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.interests.feature.InterestConfig
import com.pritelor.interests.feature.data.Interest
import com.pritelor.interests.feature.data.InterestStatus
import com.pritelor.interests.feature.data.InterestsRepository
import com.pritelor.interests.feature.data.asDataObject
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.pojo.FavoriteTrackEvent
import com.selbero.azimov.pojo.FavoriteTrackEventV2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class InterestUseCase(
        internal val interestConfig: InterestConfig,
        internal val interestsRepository: InterestsRepository,
        private val analyticsTrackUseCase: AnalyticsTrackUseCase,
        private val toDataObject: (ObjectIdentifier) -> DataObject? = ObjectIdentifier::asDataObject) {

    /**
     * Tracks both favorite events only for Interested or NotInterested; any other status, or an
     * identifier with no DataObject, tracks nothing.
     */
    protected open fun analytics(interest: Interest) {
        val dataObject = toDataObject(interest.objectIdentifier) ?: return

        val isFavorite: Boolean = when (interest.status) {
            InterestStatus.Interested -> true
            InterestStatus.NotInterested -> false
            else -> return
        }

        analyticsTrackUseCase.track(FavoriteTrackEvent(dataObject, isFavorite)) { it }
        analyticsTrackUseCase.track(FavoriteTrackEventV2(dataObject, isFavorite)) { it }
    }

    /**
     * Update the interest to the next value, whether Interested -> NotInterested or NotInterested -> Interested.
     *
     * In addition, it determines the analytics event by calling [analytics].
     *
     * @return Flow<Interest> which emits the interest with the new [InterestStatus] if the update succeeded,
     * otherwise the original interest.
     */
    open suspend fun updateToNextValue(interest: Interest): Flow<Interest> = flow {

        // Every path emits exactly one value, so a collector always receives a status to display,
        // even when nothing changed.
        val newStatus = when (interest.status) {
            // Flip the status if we can.
            InterestStatus.Interested -> InterestStatus.NotInterested
            InterestStatus.NotInterested -> InterestStatus.Interested

            // Otherwise, emit the original interest.
            else -> {
                // Always update the UI to reflect the correct interest.
                emit(interest)
                return@flow
            }
        }

        // Only the status changes; the identifier and other fields carry over from the original.
        val updatedInterest: Interest = interest.copy(status = newStatus)

        // The new status is stored before anything is emitted, so the UI never shows a state the
        // repository rejected.
        val updateSuccessful: Boolean = interestsRepository.setInterest(updatedInterest)

        if (!updateSuccessful) {
            // Something went wrong. Re-emit the original interest to reset the UI.
            emit(interest)
            return@flow
        }

        // Update the UI to reflect the new status.
        // This step is quite important because everything after this is best effort.
        // Even if any of the following steps fail,
        // the user's action will still be reflected as a new [status]
        emit(updatedInterest)

        // If the update was successful, emit the analytics.
        analytics(updatedInterest)

        // Sync runs only after a successful local update, and after the new status has been
        // emitted and tracked.
        if (interestConfig.isAutoSyncOnFavoriteEnabled) {
            // Automatically sync alongside [analytics] if enabled.
            interestsRepository.sync(updatedInterest)
        }
    }
}
