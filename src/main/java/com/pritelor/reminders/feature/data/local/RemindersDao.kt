package com.pritelor.reminders.feature.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RemindersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setReminder(reminder: ReminderEntity): Long?

    @Query("DELETE FROM reminders WHERE id = :reminderId")
    suspend fun clearReminder(reminderId: String): Int

    @Query("SELECT id FROM reminders WHERE status = :status")
    suspend fun getReminderIdsByStatus(status: String): List<String>

    @Query("SELECT * FROM reminders WHERE id IN (:ids)")
    suspend fun getReminders(ids: List<String>): List<ReminderEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setSessionReminder(sessionReminder: SessionRemindersEntity): Long

    @Query("DELETE FROM session_reminders WHERE session_id = :sessionId")
    suspend fun clearSessionReminder(sessionId: String): Int
}
