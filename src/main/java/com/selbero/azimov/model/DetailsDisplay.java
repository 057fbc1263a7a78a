package com.selbero.azimov.model;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.util.SqliteDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The details_display table: for each details display type, the sections (styles) a detail screen
 * shows, in sort order, with their title, the data extension key each section reads and its options.
 * A type without rows shows the default sections: the header and the object's related list.
 */
public final class DetailsDisplay {
    public static final String TABLE_NAME = "details_display";

    /**
     * A style of detail section.
     */
    public interface IStyle {
    }

    /**
     * The styles of detail sections known to the app; a style is stored as its lower case name.
     */
    public enum EStyle implements IStyle {
        HEADER,
        FAVORITE,
        /** the sessions of a venue or an index */
        EVENTS,
        /** the indexes (speakers...) of a session */
        EVENT_TYPES,
        NOTES,
        ACTION_EMAIL,
        ACTION_PHONE,
        ACTION_WEB,
        ACTION_TWITTER,
        ACTION_FACEBOOK,
        ACTION_LINKEDIN,
        VIDEO,
        GOOGLE_PLAY,
        DEEP_LINK,
        DEEP_LINK_FIX,
        LINK_REPLACE,
        OPEN_EXTERNAL_ANDROID,
        DESCRIPTION_SHOW_MORE,
        DOCUMENTS,
        FEEDBACK,
        QUESTION,
        EMBEDDED_WEBSITE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    private DetailsDisplay() {
    }

    /**
     * @return the data extension key of the section of the given style for the details display type, or null
     */
    public static String getDataExtensionKey(String detailsDisplayType, String style) {
        return Database.getDB().getString(TABLE_NAME, "data_extension_key", "type = ? AND style = ?",
                new String[]{detailsDisplayType, style}, null, null, null, null);
    }

    /**
     * Gets the sections of the data object's details display type, those with one of the styles if styles is
     * not null; the cursor's columns are _id, title, style, data_extension_key, options, type, serial.
     */
    public static Cursor getDetailsDisplaysForDataObjCursor(DataObject dataObject, List<String> styles) {
        List<String> args = new ArrayList<>();
        args.add(dataObject.getDetailsDisplayType());
        String sql = "SELECT serial AS _id, title, style, data_extension_key, options, type, serial FROM " + TABLE_NAME
                + " WHERE type = ? AND style <> 'tab'";
        if (styles != null) {
            sql += " AND style IN (" + SqliteDB.makePlaceholders(styles.size()) + ")";
            args.addAll(styles);
        }
        Cursor cursor = dataObject.getSqliteDB().query(sql + " ORDER BY sort_order, serial", args.toArray(new String[0]));
        if (cursor.getCount() > 0 || styles != null) {
            return cursor;
        }
        cursor.close();
        return getDefaultDetailsDisplays(dataObject);
    }

    /**
     * @return the header and the related list of the object's kind, as details display rows
     */
    private static Cursor getDefaultDetailsDisplays(DataObject dataObject) {
        MatrixCursor cursor = new MatrixCursor(
                new String[]{"_id", "title", "style", "data_extension_key", "options", "type", "serial"});
        String type = dataObject.getDetailsDisplayType();
        cursor.addRow(new Object[]{-1, "", EStyle.HEADER.toString(), null, null, type, -1});
        EStyle list = dataObject instanceof Event ? EStyle.EVENT_TYPES
                : dataObject instanceof Venue || dataObject instanceof Index ? EStyle.EVENTS : null;
        if (list != null) {
            cursor.addRow(new Object[]{-2, "", list.toString(), null, null, type, -2});
        }
        return cursor;
    }
}
