/*
 * Stand-in for SQLCipher's net.sqlcipher.SQLException (SQLCipher's native code cannot load under Robolectric):
 * the error of an SQL statement, as android.database.SQLException.
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
