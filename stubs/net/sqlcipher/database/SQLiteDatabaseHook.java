/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook (SQLCipher's native code cannot load under
 * Robolectric): called before and after a database is keyed. The stand-in applies no key, so both are called
 * one after the other once the database is open.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
