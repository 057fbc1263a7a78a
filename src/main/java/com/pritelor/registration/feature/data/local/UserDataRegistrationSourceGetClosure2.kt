/*
 * A suspend function object that, given the user and external databases plus optional session ids
 * from the app, returns a flow of registrations. The flow's body is
 * UserDataRegistrationSourceGetClosure2x1, built from the call's arguments together with the
 * identifiers and source captured at construction.
 */
package com.pritelor.registration.feature.data.local

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.registration.api.Registration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.sqlcipher.database.SQLiteDatabase

internal class UserDataRegistrationSourceGetClosure2(
    private val objectIdentifiers: Set<ObjectIdentifier>?,
    private val source: UserDataRegistrationSource,
) : suspend (SQLiteDatabase, SQLiteDatabase, Set<ObjectIdentifier>?) -> Flow<Registration> {
    /**
     * Nothing is queried here: flow() is cold, so its block runs again on each collection.
     */
    override suspend fun invoke(
        userDatabase: SQLiteDatabase,
        externalDatabase: SQLiteDatabase,
        sessionIdsFromApp: Set<ObjectIdentifier>?,
    ): Flow<Registration> = flow(
        UserDataRegistrationSourceGetClosure2x1(
            userDatabase,
            externalDatabase,
            sessionIdsFromApp,
            objectIdentifiers,
            source,
        )
    )
}
