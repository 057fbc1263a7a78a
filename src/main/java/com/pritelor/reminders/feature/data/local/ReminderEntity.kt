package com.pritelor.reminders.feature.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/** The reminder status of one object (a session), keyed by its type and id */
@Entity(tableName = "reminders", primaryKeys = ["type", "id"])
data class ReminderEntity(
    @ColumnInfo(name = "id") val sessionId: String,
    @ColumnInfo(name = "type") val objectType: String,
    @ColumnInfo(name = "status") val status: String,
)
