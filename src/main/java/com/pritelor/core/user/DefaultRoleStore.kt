package com.pritelor.core.user

import android.content.ContentValues
import io.reactivex.Flowable
import io.reactivex.Single
import net.sqlcipher.database.SQLiteDatabase

/**
 * Keeps the user's roles in the [RoleTable] of the user DB
 */
class DefaultRoleStore(private val db: SQLiteDatabase) : RoleStore {

    override fun getRoles(): Flowable<Role> = Flowable.defer {
        db.rawQuery("SELECT ${RoleTable.ID}, ${RoleTable.NAME} FROM ${RoleTable.TABLE_NAME}", null).use { cursor ->
            Flowable.fromIterable(List(cursor.count) { cursor.moveToNext(); Role(cursor.getInt(0), cursor.getString(1)) })
        }
    }

    override fun saveRoles(roles: List<Role>): Flowable<Role> = Flowable.fromIterable(roles).map { role ->
        db.insertWithOnConflict(RoleTable.TABLE_NAME, null, ContentValues().apply {
            put(RoleTable.ID, role.id)
            put(RoleTable.NAME, role.name)
        }, SQLiteDatabase.CONFLICT_REPLACE)
        role
    }

    override fun deleteAllRoles(): Single<Boolean> = Single.fromCallable {
        db.delete(RoleTable.TABLE_NAME, null, null)
        true
    }
}
