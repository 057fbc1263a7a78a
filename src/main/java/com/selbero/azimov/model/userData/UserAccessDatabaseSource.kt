/*
 * Exposes the user database as an RxJava stream. Each subscriber gets a Listener that also serves
 * as its Disposable. The Listener emits the current database at once, then emits it again whenever
 * UserData reports a finished update or an attendee logout arrives on the event bus. Registration
 * and unregistration both run on the UI thread, and disposing removes the listener from both
 * sources.
 */
package com.selbero.azimov.model.userData

import com.squareup.otto.Subscribe
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Util
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import net.sqlcipher.database.SQLiteDatabase

class UserAccessDatabaseSource : Observable<SQLiteDatabase>() {

    override fun subscribeActual(observer: Observer<in SQLiteDatabase>?) {
        // The listener re-emits the database whenever it is updated or the attendee logs out
        val listener = observer?.let { Listener(it) }
        listener?.let { observer?.onSubscribe(it) }
        listener?.nextDatabase()
    }

    /**
     * The inherited AtomicBoolean value is the disposed flag, false until dispose is first called,
     * which is why getAndSet lets the unregistration run only once.
     */
    class Listener(private val observer: Observer<in SQLiteDatabase>): AtomicBoolean(), Disposable, UserData.OnDatabaseUpdateCompleteListener {

        init {
            Util.runOnUiThread {
                BusProvider.register(this)
                UserData.registerOnDatabaseUpdateCompleteListener(this)
            }
        }

        override fun onDatabaseUpdateComplete() {
            nextDatabase()
        }

        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
            nextDatabase()
        }

        /**
         * Emits only a non-null, open database; a missing or closed one produces no event and
         * never an error.
         */
        internal fun nextDatabase() {
            UserData.getInstance().getdb()
                ?.let { db ->
                    if (db.isOpen) {
                        db
                    } else {
                        null
                    }
                }
                ?.let(observer::onNext)
        }

        override fun isDisposed() = this.get()

        override fun dispose() {
            if (!getAndSet(true)) {
                Util.runOnUiThread {
                    BusProvider.unregister(this)
                    UserData.removeOnDatabaseUpdateCompleteListener(this)
                }
            }
        }

    }

}
