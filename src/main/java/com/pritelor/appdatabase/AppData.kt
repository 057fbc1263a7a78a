/*
 * Gives app-wide access to the encrypted app database and to settings drawn from event data.
 */
package com.pritelor.appdatabase

import android.content.Context

import com.pritelor.core.AppComponent
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.multievent.data.EventStore

internal class AppData(
        internal val context: Context,
        private val product: Product,
        private val databaseHelper: AppDatabaseHelper = AppDatabaseHelper(context)
) : AppComponent {
    override fun init() {

    }

    /**
     * Each read builds a new EventStore over a writable database opened with the stored key.
     */
    val eventStore: EventStore
        get() = EventStore(databaseHelper.getWritableDatabase())

    /**
     * Each read builds a new AppSettings, and with it a new subscription to app info.
     */
    val appSettings: AppSettings
        get() = AppSettings(product[AppInfoProvider::class])
}
