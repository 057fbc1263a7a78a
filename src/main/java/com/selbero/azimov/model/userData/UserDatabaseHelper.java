package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AttendeeSyncTime;
import com.selbero.azimov.model.AuxAttendeeData;
import com.selbero.azimov.model.SocialLikesStore;
import com.selbero.azimov.store.SocialCommentStore;
import com.selbero.azimov.store.SocialHashTagStore;
import com.selbero.azimov.store.SocialMessageStore;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens the user database, creating the legacy tables, and creates or updates the
 * {@link UserSqlTable}s, whose versions it keeps in the table_versions table.
 */
class UserDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_VERSIONS = "table_versions";

    UserDatabaseHelper(String name) {
        super(Controller.getContext(), name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EventFavorites.CREATE_TABLE);
        db.execSQL(IndexFavorites.CREATE_TABLE);
        db.execSQL(AttendeeFavorites.CREATE_TABLE);
        db.execSQL(VenueFavorites.CREATE_TABLE);
        db.execSQL(FeedbackAnswers.CREATE_TABLE);
        db.execSQL(NoteFavorites.CREATE_TABLE);
        db.execSQL(DirectMessages.CREATE_TABLE);
        db.execSQL(GameUserAction.CREATE_TABLE);
        db.execSQL(AuxAttendeeData.CREATE_TABLE);
        db.execSQL(AttendeeSyncTime.CREATE_TABLE);
        db.execSQL(FootFallTracking.CREATE_TABLE);
        db.execSQL(SocialMessageStore.CREATE_MESSAGE_TABLE);
        db.execSQL(SocialMessageStore.CREATE_MESSAGE_SYNC_TABLE);
        db.execSQL(SocialMessageStore.CREATE_DELETED_TABLE);
        db.execSQL(SocialCommentStore.CREATE_TABLE);
        db.execSQL(SocialHashTagStore.CREATE_HASH_TAG_TABLE);
        db.execSQL(SocialHashTagStore.CREATE_HASH_TAG_LINKS_TABLE);
        db.execSQL(SocialLikesStore.CREATE_TABLE);
        db.execSQL(SocialLikesStore.CREATE_LIKES);
        db.execSQL(SessionLivePolls.CREATE_TABLE);
        db.execSQL(SessionLiveStreamMessages.CREATE_TABLE);
        db.execSQL("CREATE TABLE " + TABLE_VERSIONS + " (table_name TEXT PRIMARY KEY, version INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the table if the database does not have it, or brings it to its version.
     */
    void createTable(SQLiteDatabase db, UserSqlTable table) {
        int version = 0;
        try (Cursor c = db.rawQuery("SELECT version FROM " + TABLE_VERSIONS + " WHERE table_name = ?",
                new String[]{table.getTableName()})) {
            if (c.moveToFirst()) {
                version = c.getInt(0);
            }
        }
        if (version == table.getTableVersion()) {
            return;
        }
        List<String> updates = version > 0 ? table.updateTableSql(version) : null;
        if (updates != null) {
            for (String sql : updates) {
                db.execSQL(sql);
            }
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
            db.execSQL(table.createTableSql());
        }
        ContentValues values = new ContentValues();
        values.put("table_name", table.getTableName());
        values.put("version", table.getTableVersion());
        db.insertWithOnConflict(TABLE_VERSIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
