package com.pritelor.core.user

import com.selbero.azimov.model.userData.UserSqlTable

/**
 * The user DB table of the user's roles
 */
class RoleTable : UserSqlTable {
    override val tableVersion: Int = 1
    override val tableName: String = TABLE_NAME

    override fun createTableSql(): String =
        "CREATE TABLE $TABLE_NAME ($ID INTEGER PRIMARY KEY, $NAME TEXT NOT NULL)"

    override fun updateTableSql(oldVersion: Int): List<String>? = null

    companion object {
        const val TABLE_NAME = "roles"
        const val ID = "id"
        const val NAME = "name"
    }
}
