/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (SQLCipher's native code cannot load under
 * Robolectric): the stand-in SQLiteDatabase and SQLiteOpenHelper throw it in place of the
 * android.database.sqlite.SQLiteException of the Android database they hand on to.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {
    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
