package com.selbero.azimov.util;

import android.database.Cursor;

/**
 * Database helpers
 */
public final class DatabaseUtil {

    private DatabaseUtil() {
    }

    /**
     * Closes the cursor if there is one and it is open.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
