/*
 * Reads and writes reminder state through a DAO, and looks up session rows in the schedule
 * database. getReminders builds a flow from a closure object that holds the identifier list and
 * this source, and getReminder takes the single element of that flow. setReminder turns a Reminder
 * into a ReminderEntity and treats a null or negative DAO result as a failure. getSessions waits
 * for the first database the observable emits, opens the query cursor inside a transaction, and
 * then reads the rows into Session objects after the transaction has ended.
 */
package com.pritelor.reminders.feature.data.local

import android.database.Cursor

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.util.query
import com.pritelor.reminders.action.domain.ReminderActionConfig
import com.pritelor.reminders.feature.data.model.Reminder
import com.pritelor.reminders.feature.data.model.Session
import com.pritelor.reminders.feature.exception.ReminderException
import com.pritelor.reminders.feature.util.getDate
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery

import io.reactivex.Observable

import java.time.Instant
import java.time.ZonedDateTime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.singleOrNull
import kotlinx.coroutines.rx2.awaitFirst

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * Wraps reminder operations within the local database
 */
class LocalDataReminderSource(
    internal val remindersDao: RemindersDao,
    internal val scheduleDatabase: Observable<SQLiteDatabase>,
    private val config: ReminderActionConfig,
    private val currentTimeProvider: () -> Instant,
) : LocalReminderSource {

    /**
     * Wraps the one identifier in a list and reuses the list path, so a lookup with no matching
     * reminder returns null.
     */
    override suspend fun getReminder(objectIdentifier: ObjectIdentifier): Reminder? =
        getReminders(listOf(objectIdentifier)).singleOrNull()

    override fun getReminders(objectIdentifiers: List<ObjectIdentifier>): Flow<Reminder> =
        objectIdentifiers.get()

    /**
     * Emits the reminders for the given objects.
     */
    private fun List<ObjectIdentifier>.get(): Flow<Reminder> =
        flow(LocalDataReminderSourceGetClosure(this, this@LocalDataReminderSource))

    /**
     * Is the reminder time for this session in the past?
     *
     * @return true if the time start minus the reminder timeframe is before the current time
     */
    internal fun isSessionPast(timeStart: ZonedDateTime?): Boolean =
        currentTimeProvider() > timeStart?.minusMinutes(config.reminderDefaultTimeframe())?.toInstant()

    override suspend fun setReminder(reminder: Reminder): Reminder {
        // A reminder without a status is returned unchanged, and nothing is written.
        val reminderStatus = reminder.status ?: return reminder

        val result = remindersDao.setReminder(
            ReminderEntity(
                sessionId = reminder.objectIdentifier.id,
                objectType = reminder.objectIdentifier.objectType.type,
                status = reminderStatus.name,
            )
        )

        // A result of 0 or more counts as success and hands back the same reminder. A null or
        // negative result throws ReminderException.
        return if (result != null && result >= 0) reminder else throw ReminderException()
    }

    override suspend fun clearReminder(reminderId: Int): Int = remindersDao.clearReminder(reminderId.toString())

    override suspend fun getSessions(reminderIds: List<String>): List<Session> {
        val sessions = mutableListOf<Session>()

        // The ids go between the parentheses, joined with the default ", " separator, so the
        // clause reads "event.serial in (" followed by the ids and ")".
        val sessionQuery = SqlQuery.Builder()
            .setTables("event")
            .setProjection(EventTable.AllEvents.PROJECTION)
            .appendWhere("event.serial in (")
            .appendWhere(reminderIds.joinToString(transform = LocalDataReminderSourceGetSessionsSessionQueryClosure))
            .appendWhere(")")
            .build()

        // Suspends until the observable emits its first database.
        val db = scheduleDatabase.awaitFirst()

        var cursor: Cursor? = null
        // If the query throws SQLiteException, the error is logged and cursor stays null, so the
        // method returns an empty list.
        db.beginTransaction()
        try {
            cursor = db.query(sessionQuery)
            db.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Log.d(db.toString(), "SQLException:  ${e.message}")
        } finally {
            db.endTransaction()
        }

        // The cursor is closed by use after all rows are read. Columns 0 to 2 are read as id,
        // title and start date.
        cursor?.use {
            while (it.moveToNext()) {
                val sessionId = it.getString(0)
                val title = it.getString(1)
                val startDate = it.getDate(2)
                // Rows with a null title or start date are skipped.
                if (title != null && startDate != null) {
                    val session = Session(sessionId, title, startDate)
                    sessions.add(session)
                }
            }
        }

        return sessions
    }

    /**
     * Only the ids stored with the status "ReminderOn" are returned.
     */
    override suspend fun getScheduledReminderIds(): List<String> =
        remindersDao.getReminderIdsByStatus("ReminderOn")
}
