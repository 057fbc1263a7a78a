package com.selbero.azimov.model.userData

/**
 * A table of the user database, created (and updated when its version grows) by [UserData.createTable].
 */
interface UserSqlTable {
    val tableName: String

    /** The version of the table's schema */
    val tableVersion: Int

    fun createTableSql(): String

    /**
     * @return the statements that bring the table from [oldVersion] to [tableVersion], or null to
     * recreate the table
     */
    fun updateTableSql(oldVersion: Int): List<String>?
}
