package com.selbero.azimov.model.userData;

import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.core.encryption.SecureStorage;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.model.PrefsCache;
import com.selbero.azimov.util.Util;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Class responsible for the saving and retrieving of personal attendee data such as notes,
 * bookmarks, ratings of talks and integrated social networking likes.
 */
public final class UserData {
    // Preference key of the database password
    private final static String PREF_DB_PASS_NEW = "com.selbero.azimov.model.userData.UserData.PREF_DB_PASS_NEW";

    private static final String TAG = "UserData";

    /** Shared preference controller instance */
    private final Preference preference;

    /**
     * Guards generation of the encryption key so that concurrent callers never create two
     * different passwords.
     */
    private static final Object lock = new Object();

    /**
     * Volatile so a key set under the lock is seen by other threads. It is cleared by deleteDB().
     */
    private static volatile String sDbEnc;

    public static final String PREF_RANKING_POPUP_FIRSTTIME = "RANKING_POPUP_firsttime";

    /**
     * Database file name
     */
    private static final String DATABASE_NAME = "user_data_crypt.db";

    private UserDatabaseHelper mDbHelper;

    private static UserData instance;

    /**
     * The set is synchronised, but iterating it still needs its lock, which emitAnother() holds.
     */
    private static final Set<OnDatabaseUpdateCompleteListener> sOnDBUpdateCompleteListeners = Collections.synchronizedSet(Collections.newSetFromMap(new HashMap<OnDatabaseUpdateCompleteListener, Boolean>()));

    private UserData() {
        // The SQLCipher native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(Controller.getContext());
        preference = Product.getInstance().getAppComponent(SecureStorage.class).getGlobalPreference();
    }

    /**
     * Gets the instance of the UserData
     * @return
     */
    public synchronized static UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
            instance.open();
        }
        return instance;
    }

    /**
     * Creates the table that this item is representing
     * @param table
     */
    public void createTable(UserSqlTable table) {
        // The helper is created lazily if it is not there yet.
        if (mDbHelper == null) {
            mDbHelper = new UserDatabaseHelper(DATABASE_NAME);
        }
        mDbHelper.createTable(getdb(), table);
    }

    /**
     * Checks whether the given table exists in the user data db or not.
     * The result is cached per table name.
     *
     * @param tableName Table to check for existence.
     * @return True if exists, false if does not.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        String key = "tableExists_" + tableName;

        PrefsCache cache = PrefsCache.getInstance();

        boolean tableExists;
        // A cached answer is returned without querying again, so it does not reflect tables
        // created or dropped after it was cached.
        if (!cache.contains(key)) {
            tableExists = false;

            Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[]{tableName});

            if (cursor != null) {
                tableExists = cursor.getCount() > 0;
                cursor.close();
            }

            cache.put(key, tableExists);
        } else {
            tableExists = cache.get(key, false);
        }

        return tableExists;
    }

    /**
     * Checks whether the given field exists in the given table of the user data db or not.
     *
     * @return True if exists, false if does not.
     */
    public static boolean fieldExists(SQLiteDatabase db, String table, String field) {
        // Table and field names cannot be bound as parameters, so they are concatenated. The query
        // fails when the column does not exist, even on an empty table.
        String query = "SELECT " + field + " FROM " + table + " LIMIT 0,1";

        boolean fieldExists = false;

        Cursor cursor;

        // Any failure, not only a missing column, is reported as false.
        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                fieldExists = true;
                cursor.close();
            }
        } catch (Throwable e) {
            // Field does not exist
        }

        return fieldExists;

    }

    /**
     * Opens the database
     */
    private void open() {
        // Any existing helper is closed before it is replaced.
        close();
        mDbHelper = new UserDatabaseHelper(DATABASE_NAME);
    }

    /**
     * Deletes the user data db file.
     */
    public void deleteDB() {
        File file = Controller.getContext().getDatabasePath(DATABASE_NAME);

        if (file != null) {
            // The password is removed together with the file so that the next key generation pairs
            // a fresh key with a fresh file.
            preference.remove(PREF_DB_PASS_NEW);
            file.delete();
        }

        close();
        // Clearing the instance and key makes the next getInstance() build a new helper and key.
        instance = null;
        sDbEnc = null;
    }

    /**
     * Closes the database helper
     */
    private void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Gets a writable database
     * @return
     */
    public synchronized SQLiteDatabase getdb() {
        generateDbEncKey();
        try {
            return mDbHelper.getWritableDatabase(sDbEnc);
        } catch (SQLiteException ex) {
            // recreate from scratch
            deleteDB();
            // deleteDB() cleared the key, so a new one is made before reopening. This goes through
            // getInstance(), which after deleteDB() creates a fresh instance.
            generateDbEncKey();
            open();
            SQLiteDatabase db = mDbHelper.getWritableDatabase(sDbEnc);
            return db;
        }
    }

    public interface OnDatabaseUpdateCompleteListener {
        public void onDatabaseUpdateComplete();
    }

    /**
     * Called by all update systems when after updates are complete the UI
     * should refresh or perform additional functions in order to match
     * the new data.
     */
    public static void emitAnother() {
        synchronized (sOnDBUpdateCompleteListeners) {
            // The lock is held for the whole iteration so that listeners added or removed
            // concurrently cannot break it.
            for(OnDatabaseUpdateCompleteListener listener: sOnDBUpdateCompleteListeners) {
                if (listener != null) {
                    listener.onDatabaseUpdateComplete();
                }
            }
        }
    }

    /**
     * Registers an database update listener
     * @param listener
     */
    public static void registerOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
        if (listener != null) {
            synchronized (sOnDBUpdateCompleteListeners) {
                sOnDBUpdateCompleteListeners.add(listener);
            }
        }
    }

    /**
     * Removes a database update listener
     * @param listener
     */
    public static void removeOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
        if (listener != null) {
            synchronized (sOnDBUpdateCompleteListeners) {
                sOnDBUpdateCompleteListeners.remove(listener);
            }
        }
    }

    /**
     * Generates the database encryption key if it has not been generated yet
     */
    public static void generateDbEncKey() {
        synchronized(lock) {
            // Once set, the key is reused for the rest of the process.
            if (Util.hasValue(sDbEnc)) {
                // Already generated
                return;
            }

            Preference preference =  UserData.getInstance().preference;

            String databasePassword = preference.get(PREF_DB_PASS_NEW, null);

            // If the database password is empty, then delete the database
            if(android.text.TextUtils.isEmpty(databasePassword)) {
                // Get the database path
                File databasePath = Controller.getContext().getDatabasePath(DATABASE_NAME);

                // Check whether we have a database path
                if (databasePath != null) {
                    // Delete the file since we wont be able to decode it
                    databasePath.delete();
                }
            }

            // If the database password is empty, then we have to generate a new one and store it
            if(android.text.TextUtils.isEmpty(databasePassword)){
                // A random UUID string is used as the password and saved before use, so later
                // launches open the same file.
                databasePassword = UUID.randomUUID().toString();
                preference.put(PREF_DB_PASS_NEW, databasePassword);
            }

            sDbEnc = databasePassword;
        }

    }
}
