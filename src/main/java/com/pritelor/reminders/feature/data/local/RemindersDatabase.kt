/*
 * Defines the Room database with one table for reminders and one for session reminders, at schema
 * version 1. getDatabase hands out a single instance that is cached in the companion object.
 */
package com.pritelor.reminders.feature.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        ReminderEntity::class,
        SessionRemindersEntity::class,
    ],
    version = 1,
    exportSchema = true
)
abstract class RemindersDatabase : RoomDatabase() {
    abstract fun remindersDao(): RemindersDao

    companion object {
        const val SQLITE_MAX_BATCH_SIZE = 900
        private const val DATABASE_NAME = "reminders_db"

        /**
         * Volatile makes an instance built by one thread visible to other threads that read it
         * outside the lock.
         */
        @Volatile
        private var instance: RemindersDatabase? = null

        fun getDatabase(context: Context) =
            instance ?: synchronized(this) {
                Room.databaseBuilder(
                    context,
                    RemindersDatabase::class.java,
                    DATABASE_NAME
                ).build().also { instance = it }
            }
    }
}
