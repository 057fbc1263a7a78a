package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.util.Util;

import java.util.List;
import java.util.Map;

/**
 * Table for storing user game actions.
 *
 */
public class GameUserAction extends UserDataBase {

    public static final String TABLE_NAME =
            "GameUserAction";

    public static final String COL_PID =
            "pid";
    public static final String COL_ID =
            "_id";

    public static final String COL_ACTION_TYPE = "action_type";

    public static final String COL_TIMESTAMP =
            "timestamp";

    public static final String COL_SYNCHRONISED =
            "synchronised";

    public static final String COL_DATA =
            "ref";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ( " +
                    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_PID + " TEXT, " +
                    COL_ACTION_TYPE + " TEXT, " +
                    COL_DATA + " TEXT, " +
                    COL_TIMESTAMP +
                    " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                    COL_SYNCHRONISED + " INTEGER DEFAULT(0) " +
                    ");";

    public static Cursor getAllUnSynchronised() {
        return getDb().query(
                TABLE_NAME,
                new String[]{
                        COL_ID,
                        COL_ACTION_TYPE,
                        COL_DATA,
                        COL_TIMESTAMP
                },
                COL_PID + " = ? AND " + COL_SYNCHRONISED + "=0",
                new String[]{getEventCode()},
                null,
                null,
                null
        );
    }


    /**
     * Adds an unsynchronised record for a user action of the given type.
     *
     * @param type   - The type of the action.
     * @param extras - optional extra data, stored as JSON.
     */
    public static void addGameUserAction(final String type, final Map<String, Object> extras) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED, 0);



        values.put(COL_ACTION_TYPE, type);
        if (extras != null) {
            values.put(COL_DATA, Util.mapToJsonObject(extras).toString());
        }
        values.put(COL_PID, getEventCode());
        getDb().insert(
                TABLE_NAME,
                null,
                values);
    }

    /**
     * Mark all game user actions for given IDs as synchronised
     *
     * @param ids the row ids of the actions
     */
    public static void setSynchronised(List<Integer> ids) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED, 1);
        getDb().update(
                TABLE_NAME,
                values,
                COL_ID + " IN (" + TextUtils.join(",", ids) + ") AND " +
                        COL_PID + " = ?",
                new String[]{getEventCode()}
        );
    }




    private static String getEventCode() {
        String eventCode = Product
                .getInstance()
                .getAppComponent(AppInfoProvider.class)
                .getAppInfo()
                .getEventCode();
        return TextUtils.isEmpty(eventCode) ? "" : eventCode;
    }

}
