/*
 * An RxJava Observable that pushes the current UserData singleton to each subscriber: once on
 * subscribe, then whenever Model reports a finished database update or an attendee logout event
 * arrives on the Otto bus. Each subscription gets its own Listener, which is the Disposable, the
 * Model callback and the bus subscriber at once. Its AtomicBoolean value records disposal.
 * Registering and unregistering both run on the UI thread.
 */
package com.pritelor.registration.feature.data.local

import com.squareup.otto.Subscribe
import com.selbero.azimov.model.Model
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.model.userData.UserData
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Util
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class UserDatabaseSource : Observable<UserData>() {
    override fun subscribeActual(observer: Observer<in UserData>) {
        val listener = Listener(observer)
        observer.onSubscribe(listener)
        // The first emission happens at once on the subscribing thread, possibly before the
        // UI-thread registration from init has run.
        listener.nextDatabase()
    }

    class Listener(
        private val observer: Observer<in UserData>,
    ) : AtomicBoolean(),
        Disposable,
        Model.OnDatabaseUpdateCompleteListener {
        init {
            Util.runOnUiThread {
                BusProvider.register(this)
                Model.registerOnDatabaseUpdateCompleteListener(this)
            }
        }

        override fun onDatabaseUpdateComplete() {
            nextDatabase()
        }

        @Subscribe
        fun onAttendeeLogout(@Suppress("UNUSED_PARAMETER") onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
            nextDatabase()
        }

        internal fun nextDatabase() {
            val instance = UserData.getInstance()
            observer.onNext(instance)
        }

        override fun isDisposed(): Boolean = get()

        override fun dispose() {
            // getAndSet lets only the first dispose call unregister, even when dispose is called
            // repeatedly or concurrently.
            if (!getAndSet(true)) {
                Util.runOnUiThread {
                    BusProvider.unregister(this)

                    Model.removeOnDatabaseUpdateCompleteListener(this)
                }
            }
        }
    }
}
