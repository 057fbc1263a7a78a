package com.selbero.azimov.model;

import com.pritelor.core.model.Product;
import com.pritelor.database.DatabaseComponent;
import com.selbero.azimov.util.SqliteDB;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Legacy access to the schedule database of the current event, as opened by the
 * {@link DatabaseComponent}.
 */
public final class Database {

    private static SqliteDB sDB;

    private Database() {
    }

    /**
     * @return the open schedule database, or null if none is open
     */
    @SuppressWarnings("deprecation")
    public static synchronized SqliteDB getDB() {
        com.pritelor.database.data.Database current = Product.getInstance()
                .getAppComponent(DatabaseComponent.class)
                .scheduleDatabaseUseCase()
                .currentDatabase();
        Object raw = current != null ? current.raw() : null;
        if (!(raw instanceof SQLiteDatabase)) {
            sDB = null;
        } else if (sDB == null || sDB.getSQLiteDatabase() != raw) {
            sDB = new SqliteDB((SQLiteDatabase) raw);
        }
        return sDB;
    }

    /**
     * @return the version of the open schedule database (db_version of its info table), -1 if unknown
     */
    public static int getDatabaseVersion() {
        SqliteDB db = getDB();
        if (db == null) {
            return -1;
        }
        return db.getInt("info", "db_version", "serial = 1", null, null, null, null, -1);
    }

    /**
     * @return true while the app has no downloaded schedule database open, i.e. it still runs on what it
     * packages
     */
    public static boolean isDbPackaged() {
        return getDB() == null;
    }
}
