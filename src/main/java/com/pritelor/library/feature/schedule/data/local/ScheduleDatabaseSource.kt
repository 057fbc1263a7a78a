package com.pritelor.library.feature.schedule.data.local

import io.reactivex.Observable
import io.reactivex.Observer
import net.sqlcipher.database.SQLiteDatabase

/**
 * Emits the schedule database whenever it is updated
 */
class ScheduleDatabaseSource : Observable<SQLiteDatabase>() {
    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        com.pritelor.reminders.feature.data.local.ScheduleDatabaseSource()
            .cast(SQLiteDatabase::class.java)
            .subscribe(observer)
    }
}
