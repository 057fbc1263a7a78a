/*
 * Serves sponsorship data as an Observable that replays the latest value, combining a locally
 * stored copy with a remote fetch. On the first call, getSponsorships subscribes to app info.
 * Whenever the event code changes, sendSponsorships reads the local copy, records its expiry,
 * emits it and then calls checkRemote. Later calls go straight to checkRemote. checkRemote
 * launches a fetch only once the stored expiry has passed, saves the result locally and re-emits
 * the local copy.
 */
package com.pritelor.library.feature.sponsorship.data

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.library.feature.sponsorship.data.local.LocalSponsorshipSource
import com.pritelor.library.feature.sponsorship.data.model.SponsorshipData
import com.pritelor.library.feature.sponsorship.data.remote.SponsorshipService
import com.selbero.azimov.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Default implementation of [SponsorshipRepository].
 */
open class DefaultSponsorshipRepository(
    protected val remoteSource: SponsorshipService,
    protected val localSource: LocalSponsorshipSource,
    protected val coroutineScope: CoroutineScope,
    protected val appInfoProvider: AppInfoProvider
) : SponsorshipRepository {

    /**
     * Latest sponsorship data
     */
    protected val subject = BehaviorSubject.create<SponsorshipData>()

    /**
     * Timestamp for data expiry
     */
    protected val dataExpiry = AtomicLong(0)

    /**
     * CompositeDisposable for managing subscriptions
     */
    protected val disposables = CompositeDisposable()

    /**
     * Fetches remote data once the cached data has expired, stores it locally and emits it
     */
    protected open fun checkRemote() {
        // dataExpiry starts at 0, so before any local read this always counts as expired; with
        // expires 1000 and a current time of 2000, a fetch is launched.
        if (dataExpiry.get() < System.currentTimeMillis()) {
            val checkRemoteExceptionHandler = CoroutineExceptionHandler { _, exception ->
                Log.d(TAG, "Caught exception during background sync: ${exception.message}")
            }
            coroutineScope.launch(checkRemoteExceptionHandler) {
                // A null remote result ends the coroutine without changing the expiry, local
                // storage or subscribers.
                val data = remoteSource.get() ?: return@launch
                dataExpiry.set(data.expires)
                localSource.set(data)
                // Emits what the local source returns after storing, not the fetched object
                // itself.
                subject.onNext(localSource.get())
            }
        }
    }

    /**
     * Emits the locally stored sponsorships and checks remote data
     */
    protected open fun sendSponsorships() {
        val sendSponsorshipsExceptionHandler = CoroutineExceptionHandler { _, exception ->
            Log.d(TAG, "Caught exception retrieving sponsorships from prefs: ${exception.message}")
        }
        coroutineScope.launch(sendSponsorshipsExceptionHandler) {
            val data = localSource.get()
            // The expiry is set before checkRemote runs, so an unexpired local copy suppresses the
            // remote fetch.
            dataExpiry.set(data.expires)
            subject.onNext(data)
            checkRemote()
        }
    }

    /**
     * Fetches sponsorships
     *
     * @return Observable<SponsorshipData>
     */
    override fun getSponsorships(): Observable<SponsorshipData> {
        // The subject has no value until its first emission, so each call made before then adds
        // its own app-info subscription.
        if (!subject.hasValue()) {
            disposables.add(
                appInfoProvider.appInfo()
                    .distinctUntilChanged { appInfo -> appInfo.eventCode }
                    .subscribe {
                        sendSponsorships()
                    }
            )
        } else {
            checkRemote()
        }

        // Drops consecutive emissions that are equal by equals, such as an unchanged re-read.
        return subject.distinctUntilChanged()
    }

    companion object {
        /**
         * Logging tag
         */
        const val TAG = "DefaultSponsorshipRepository"
    }
}
