/*
 * Runs once for AppData when it is first needed, loading SQLCipher's native libraries.
 */
package com.pritelor.appdatabase

import com.pritelor.core.LazyInitializer
import com.selbero.azimov.util.Log

import net.sqlcipher.database.SQLiteDatabase

internal open class AppDataAppComponentLazyInitializer : LazyInitializer<AppData>() {

    companion object {
        private const val TAG = "AppDataAppComponentLazyInitializer"
    }

    override fun run(component: AppData) {
        Log.i(TAG, "Running logic in $TAG")

        // SQLCipher needs its native libraries loaded before any encrypted database can be opened,
        // so this must run before AppDatabaseHelper is used.
        SQLiteDatabase.loadLibs(component.context)

        Log.i(TAG, "Finished running logic in $TAG")
    }
}
