/*
 * Reads registration rows from a SQLCipher database and emits one Registration per row into a flow
 * collector. Each row is expected to hold the simple id in column 0, the object type in column 1
 * and the status name in column 2. A status name that is not a RegistrationStatus constant becomes
 * CannotRegister, and an SQLException is rethrown as LocalRegistrationException.
 */
package com.pritelor.registration.feature.data.local

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.core.util.query
import com.pritelor.registration.api.LocalRegistrationException
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.selbero.azimov.util.SqlQuery
import kotlinx.coroutines.flow.FlowCollector
import net.sqlcipher.SQLException
import net.sqlcipher.database.SQLiteDatabase

internal class UserDataRegistrationSourceQueryClosure(
    private val database: SQLiteDatabase,
    private val sqlQuery: SqlQuery,
) : suspend (FlowCollector<Registration>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Registration>) {
        try {
            // use closes the cursor even when emit throws or collection is cancelled; the loop
            // also stops early if the database is closed between rows.
            database.query(sqlQuery).use { cursor ->
                while (database.isOpen && cursor.moveToNext()) {
                    val type: String = cursor.getString(1)
                    val simpleId: String = cursor.getString(0)
                    val statusName: String = cursor.getString(2)
                    val objectType = ObjectType(type)
                    val objectIdentifier = ObjectIdentifier(objectType, simpleId)
                    // For example, a stored status "Pending" that matches no enum constant yields
                    // CannotRegister instead of failing the whole flow.
                    val status = try {
                        RegistrationStatus.valueOf(statusName)
                    } catch (e: IllegalArgumentException) {
                        RegistrationStatus.CannotRegister
                    }
                    val registration =
                        Registration(
                            objectIdentifier = objectIdentifier,
                            status = status,
                        )
                    // emit suspends until the downstream collector has handled this registration,
                    // so the next row is read only after that.
                    collector.emit(registration)
                }
            }
        } catch (e: SQLException) {
            // Only SQLException is wrapped; other exceptions, including cancellation, pass through
            // unchanged.
            throw LocalRegistrationException(cause = e)
        }
    }
}
