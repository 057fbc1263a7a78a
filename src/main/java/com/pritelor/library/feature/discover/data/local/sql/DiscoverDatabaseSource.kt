/*
 * Exposes the current UserData as an RxJava stream. Each subscriber receives
 * UserData.getInstance() at once. It receives it again whenever the model reports a finished
 * database update or an attendee logout event arrives on the bus.
 */
package com.pritelor.library.feature.discover.data.local.sql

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

internal class DiscoverDatabaseSource : Observable<UserData>() {
    override fun subscribeActual(observer: Observer<in UserData>) {
        val listener = Listener(observer)
        observer.onSubscribe(listener)
        listener.nextDatabase()
    }

    /**
     * The AtomicBoolean value is the disposed flag; registration with the bus and model is handed
     * to Util.runOnUiThread, so it may finish after the first emission.
     */
    internal class Listener(private val observer: Observer<in UserData>) : AtomicBoolean(), Disposable, Model.OnDatabaseUpdateCompleteListener {

        init {
            Util.runOnUiThread(Runnable {
                BusProvider.register(this@Listener)
                Model.registerOnDatabaseUpdateCompleteListener(this@Listener)
            })
        }

        override fun onDatabaseUpdateComplete() = nextDatabase()

        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) = nextDatabase()

        internal fun nextDatabase() = observer.onNext(UserData.getInstance())

        override fun isDisposed(): Boolean = get()

        override fun dispose() {
            // getAndSet lets only the first dispose call unregister, so repeated calls do nothing.
            if (!getAndSet(true)) {
                Util.runOnUiThread(Runnable {
                    BusProvider.unregister(this@Listener)
                    Model.removeOnDatabaseUpdateCompleteListener(this@Listener)
                })
            }
        }
    }
}
