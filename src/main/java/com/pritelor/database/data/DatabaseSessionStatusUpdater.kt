package com.pritelor.database.data

import com.pritelor.core.model.Product
import com.pritelor.database.DatabaseComponent
import net.sqlcipher.database.SQLiteDatabase

/**
 * Keeps the table of session statuses in the open schedule database.
 */
class DatabaseSessionStatusUpdater {
    /**
     * Creates the session status table if the schedule database does not have it.
     */
    fun createTable() {
        @Suppress("DEPRECATION")
        val db = Product.getInstance().getAppComponent(DatabaseComponent::class.java)
            .scheduleDatabaseUseCase().currentDatabase()?.raw() as? SQLiteDatabase ?: return
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS session_status " +
                "(event_serial INTEGER PRIMARY KEY, text TEXT, text_color TEXT, image_url TEXT, alt_text TEXT)"
        )
    }
}
