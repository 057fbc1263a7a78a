package com.pritelor.reminders.feature.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The alarm set for a session's reminder: when it fires, so that it can be cancelled and set again */
@Entity(tableName = "session_reminders")
data class SessionRemindersEntity(
    @PrimaryKey @ColumnInfo(name = "session_id") val sessionId: String,
    @ColumnInfo(name = "trigger_at") val triggerAt: Long,
)
