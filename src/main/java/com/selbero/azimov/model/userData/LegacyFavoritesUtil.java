/*
 * Shared helpers for the favorite tables. A dispatcher reads the rank from the table that matches
 * a favorite type, and the CSV helpers turn active serials into a comma-separated string. Those
 * helpers query UserData's database filtered by Model.getPid() and close the cursors they open.
 */
package com.selbero.azimov.model.userData;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.Model;

public class LegacyFavoritesUtil {


    public static int getFavoriteStatus(Context context, String favoriteType, long serial) {
        int rankStatus;
        // An unknown type returns -1, which callers can tell apart from 0 (not favorited).
        switch (favoriteType) {
            case "event":
                rankStatus = EventFavorites.getFavoriteStatus(serial);
                break;
            case "venue":
                rankStatus = VenueFavorites.getFavoriteStatus(serial);
                break;
            case "attendee":
                rankStatus = AttendeeFavorites.getFavoriteStatus(serial);
                break;
            case "event_type":
                rankStatus = IndexFavorites.getFavoriteStatus(serial);
                break;
            default:
                rankStatus = -1;
                break;
        }
        return rankStatus;
    }

    protected static String getActiveSerialCSV(String tableName, String serialColName, String pidColName, String activeColName) {
        Cursor c = UserData
                .getInstance().getdb().query(tableName, new String[]{serialColName}, pidColName + " = ? AND " + activeColName + " >= 1", new String[]{Model.getPid()}, null, null, null);
        String serialCSV = getCSVStringFromCursorFirstItem(c);
        c.close();
        return serialCSV;
    }

    protected static String getActiveSerialCSVNotIn(String tableName, String serialColName, String pidColName, String activeColName, String notInSerial) {
        Cursor c = UserData
                .getInstance().getdb().query(tableName, new String[]{serialColName}, pidColName + " = ? AND " + activeColName + " >= 1 and " + serialColName + " NOT IN ( ? )", new String[]{Model
                .getPid(), notInSerial}, null, null, null);
        String serialCSV = getCSVStringFromCursorFirstItem(c);
        c.close();
        return serialCSV;
    }


    /**
     * Joins column 0 of each row from the cursor's current position with commas; rows 5 and 9 give
     * "5,9", and no rows give "". The caller closes the cursor.
     */
    public static String getCSVStringFromCursorFirstItem(Cursor c) {
        StringBuilder serialCSV = new StringBuilder();
        while (c.moveToNext()) {
            if (serialCSV.length() > 0) {
                serialCSV.append(",");
            }
            serialCSV.append(c.getString(0));
        }
        return serialCSV.toString();
    }
}
