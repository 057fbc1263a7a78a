package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.util.SqliteDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The details_display table: for each details display type, the sections (styles) a detail screen
 * shows and the data extension key each section reads.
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
     * Gets the sections of the data object's details display type that have one of the styles; the cursor's
     * columns are _id, type, style, data_extension_key, options.
     */
    public static Cursor getDetailsDisplaysForDataObjCursor(DataObject dataObject, List<String> styles) {
        List<String> args = new ArrayList<>();
        args.add(dataObject.getDetailsDisplayType());
        args.addAll(styles);
        return dataObject.getSqliteDB().query(
                "SELECT rowid AS _id, type, style, data_extension_key, options FROM " + TABLE_NAME
                        + " WHERE type = ? AND style IN (" + SqliteDB.makePlaceholders(styles.size()) + ")"
                        + " ORDER BY rowid",
                args.toArray(new String[0]));
    }
}
