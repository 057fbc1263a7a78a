package com.pritelor.registration.feature.data.local

import com.selbero.azimov.model.userData.UserSqlTable

/** The user DB's registrations: the object's id and type, and the status's name */
object RegistrationTable : UserSqlTable {
    override val tableName: String = "registration"
    override val tableVersion: Int = 1

    override fun createTableSql(): String =
        "CREATE TABLE $tableName (id TEXT NOT NULL, type TEXT NOT NULL, status TEXT NOT NULL, PRIMARY KEY (id, type))"

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}
