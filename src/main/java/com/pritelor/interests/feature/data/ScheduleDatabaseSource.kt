package com.pritelor.interests.feature.data

import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.database.DatabaseComponent
import com.selbero.azimov.model.Model

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

import net.sqlcipher.database.SQLiteDatabase

/**
 * Observable of the open event (schedule) database, which emits again after each database update
 */
internal class ScheduleDatabaseSource : Observable<SQLiteDatabase?>() {

    override fun subscribeActual(observer: Observer<in SQLiteDatabase?>) {
        val listener = Listener(observer)
        observer.onSubscribe(listener)
        listener.nextDatabase()
    }

    private class Listener(private val observer: Observer<in SQLiteDatabase?>) :
        AtomicBoolean(), Disposable, Model.OnDatabaseUpdateCompleteListener {

        init {
            Model.registerOnDatabaseUpdateCompleteListener(this)
        }

        override fun isDisposed(): Boolean = get()

        override fun dispose() {
            if (!getAndSet(true)) {
                Model.removeOnDatabaseUpdateCompleteListener(this)
            }
        }

        override fun onDatabaseUpdateComplete() {
            nextDatabase()
        }

        fun nextDatabase() {
            (Product().get(DatabaseComponent::class).scheduleDatabaseUseCase().currentDatabase()?.raw() as? SQLiteDatabase)
                ?.takeIf { it.isOpen }
                ?.let(observer::onNext)
        }
    }
}
