/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (see database/SQLiteDatabase.java): the cursor type its queries
 * return, here a plain android.database.Cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
