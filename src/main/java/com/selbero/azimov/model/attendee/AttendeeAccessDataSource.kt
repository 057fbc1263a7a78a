/*
 * Acts as an RxJava Observable that pushes the currently open encrypted attendee database to each
 * subscriber. It pushes once on subscribe, and again whenever an attendee database update
 * completes or a profile update, logout or direct-message sync event arrives on the bus. Each
 * subscription gets its own Listener, which is both the Disposable handed to the observer and the
 * receiver of those callbacks. The Listener registers on the UI thread when built and unregisters
 * there on its first dispose. The shown code never calls onComplete or onError, so the stream only
 * ends through disposal.
 */
package com.selbero.azimov.model.attendee

import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.database.DatabaseComponent
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.AttendeeMessagingApi
import com.selbero.azimov.util.Util
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import net.sqlcipher.database.SQLiteDatabase

/**
 *  Emits the attendee database whenever it may have changed
 */
class AttendeeAccessDataSource : Observable<SQLiteDatabase>() {

    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        val listener = Listener(observer)
        // The Disposable is handed over before the first onNext, so the observer can cancel even
        // during the initial emission.
        observer.onSubscribe(listener)
        listener.nextDatabase()
    }

    /**
     * The inherited AtomicBoolean value is the disposed flag: false while active, true once
     * dispose has run.
     */
    class Listener(
        private val observer: Observer<in SQLiteDatabase>
    ) : AtomicBoolean(), Disposable,
        Attendee.OnDatabaseUpdateCompleteListener {

        init {
            // Registration is posted to the UI thread rather than done inline, so callbacks start
            // only once that runnable runs; the direct nextDatabase call in subscribeActual covers
            // the state up to then.
            Util.runOnUiThread(Runnable {
                BusProvider.register(this)
                Attendee.registerOnDatabaseUpdateCompleteListener(this)
            })
        }

        override fun onDatabaseUpdateComplete() {
            nextDatabase()
        }

        @Subscribe
        fun onProfileUpdated(profileUpdated: AttendeeApi.OnAttendeeProfileUpdated) {
            nextDatabase()
        }

        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
            nextDatabase()
        }

        @Subscribe
        fun onNewDirectMessagesSynced(onNewDirectMessagesSynced: AttendeeMessagingApi.OnNewDirectMessagesSynced) {
            nextDatabase()
        }

        /**
         *  Emits the current attendee database to the observer if it is open
         */
        internal fun nextDatabase() {
            // Each step drops the emission silently: no current database, a raw handle that isn't
            // a SQLCipher SQLiteDatabase, or a closed one all produce no onNext.
            Product().get(DatabaseComponent::class)
                .attendeeDatabaseUseCase()
                .currentDatabase()
                ?.raw()
                ?.let { it as? SQLiteDatabase }
                ?.let { db -> if (db.isOpen) db else null }
                ?.let { database -> observer.onNext(database) }
        }

        override fun isDisposed() = get()

        override fun dispose() {
            // getAndSet flips the flag atomically, so repeated or concurrent dispose calls post
            // the unregistration only once.
            if (!getAndSet(true)) {
                Util.runOnUiThread(Runnable {
                    BusProvider.unregister(this)
                    Attendee.removeOnDatabaseUpdateCompleteListener(this)
                })
            }
        }
    }

}
