package com.pritelor.registration.feature.data.local

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.registration.api.Registration
import com.selbero.azimov.util.SqlQuery
import kotlinx.coroutines.flow.FlowCollector
import net.sqlcipher.database.SQLiteDatabase

/** Emits the stored registrations of the objects (all when none are named), with their sessions' object types */
internal class UserDataRegistrationSourceGetClosure2x1(
    private val userDatabase: SQLiteDatabase,
    private val externalDatabase: SQLiteDatabase,
    private val sessionIdsFromApp: Set<ObjectIdentifier>?,
    private val objectIdentifiers: Set<ObjectIdentifier>?,
    private val source: UserDataRegistrationSource,
) : suspend (FlowCollector<Registration>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Registration>) {
        val builder = SqlQuery.Builder()
            .setTables(RegistrationTable.tableName)
            .setProjection(arrayOf("id", "type", "status"))
        val ids = (sessionIdsFromApp ?: objectIdentifiers)?.map { it.id }
        if (ids != null) {
            builder.appendWhere("id in (${ids.joinToString(transform = UserDataRegistrationSourceBuildSpecialSessionsQueryClosure1x1)})")
        }
        val stored = mutableListOf<Registration>()
        source.query(userDatabase, builder.build()).collect { stored.add(it) }
        source.getCorrectedRegistrations(stored).forEach { collector.emit(it) }
    }
}
