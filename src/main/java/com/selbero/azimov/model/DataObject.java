/*
 * Models one row of the local encrypted SQLite database, identified by a serial and the table that
 * getTableName returns. Subclasses fill cached fields in do_hydrate, which hydrate runs once until
 * invalidate clears the flag. The getString, getInt, getLong and getImage getters read one column
 * of the row whose serial matches on every call. formatObjectValues fills {:column:} placeholders
 * in a template from those columns, the name, a formatted event time or data_extensions rows.
 * Static factories map short codes, table names and navigation paths to concrete subclasses, and
 * loader builders produce parent, related and category queries for detail screens.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.AppInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.LegacyFavoritesUtil;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.info.ReplaceInfo;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class DataObject {
    private static final String TAG = "DataObject";
    /**
     * Sentinel for "no row": exist() compares against it, and the lookups that search by
     * original_serial return it when nothing matched.
     */
    public static final int NO_SERIAL = -1;
    public static final String KEY_SERIAL = "serial";
    public static final String KEY_NAME = "name";

	/*
	 * protected
	 */
    protected long mSerial;
    /**
     * Filled by the subclass in do_hydrate and read through name(), which hydrates first.
     */
    protected String mName;
    /**
     * Defaults to true, but isFavoritable hydrates before reading it, so do_hydrate can turn it
     * off.
     */
    protected boolean mFavoritable = true;
    /**
     * Called only from hydrate, which sets mHydrated before calling it. A getter such as name()
     * used inside the implementation therefore does not start a second hydration.
     */
    protected abstract void do_hydrate();

    /**
     * Supplies the table read by the per-column getters and checked by the fieldExists test in
     * parseMatch.
     */
    public abstract String getTableName() ;
    /** Value created on the fly in queries, joining with tables other than the object's table */
    public static final String VIRTUAL_COLUMN_TABLE_NAME = "table_name";
    public static final String VIRTUAL_COLUMN_VIDEO_LINK = "video_link";

    /*
	 * Media/picture
	 */
    protected String mPicture_url;
    protected String mPictureBigUrl;

    /**
     * Set by hydrate and cleared by invalidate. Package-private, so classes in this package can
     * read or reset it directly.
     */
    boolean mHydrated = false;

    /**
     * Only stores the serial. No database access happens until a getter or hydrate runs.
     */
    public DataObject(long serial) {
        super();
        mSerial = serial;
    }

    /**
     * Leaves the serial at NO_SERIAL, so exist() on such an instance looks up serial -1.
     */
    protected DataObject() {
        mSerial = NO_SERIAL;
        mHydrated = false;
    }

    @Override
    public int hashCode() {
        // The long serial is cast to int, which drops the high 32 bits. The type hash is mixed in,
        // so serial 5 of type "event" hashes to 5 * 31 + "event".hashCode().
        int result = (int) mSerial;
        String type = getType();
        return result * 31 + (type != null ? type.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing runtime classes makes an Event and a Venue with the same serial unequal, even
        // though both carry only a serial.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataObject other = (DataObject) o;
        return mSerial == other.mSerial;
    }

    protected SqliteDB getSqliteDB() {
        return Database.getDB();
    }

    /**
     * Subclasses override this. The "event", "event_type" and "venue" values returned here choose
     * the SQL branches further down and the favorites lookup key.
     */
    public String getType() {
        return "DataObject";
    }

    public int getFavoriteStatus() {
        // Status comes from the legacy favorites store, keyed by this object's type string and
        // serial.
        return LegacyFavoritesUtil.getFavoriteStatus(Controller.getInstance(), getType(), serial());
    }

    /**
     * The short code is stored as table_name in data_extensions rows. parseMatch also strips it as
     * a "code." prefix from placeholder names.
     */
    public String getTypeShort() {
        return "do";
    }

    public boolean isType(String my_type) {
        return getType().equals(my_type);
    }

    /*
     * Navigation
     */
    public String getNavPath() {
        return "";
    }

    /**
     * Decimal text of the serial with no prefix, so uids of different types can coincide.
     */
    public String uid() {
        return "" + mSerial;
    }

    public long getSerial() {
        return mSerial;
    }

    public int getRegistrationRequirement() {
        return 0;
    }

    /**
     * The base class has no registration flow and returns 0. Subclasses may override this.
     */
    public int moveToNextStatus(Context context, int registrationRequirement) {
        return 0;
    }

    public void setFavorite(Context context) {
    }

    /**
     * Hydrates first so the value set in do_hydrate is used rather than the field default.
     */
    public boolean isFavoritable() {
        hydrate();

        return mFavoritable;
    }

    public void removeFavorite(Context context) {
    }

    public boolean isFavorite() {
        return false;
    }


    /*
     * Query method
     */
    public String formatObjectValues(Context context, String result, Map<String, String> cal, boolean escape_url) {
        // remove bad symbols from the match
        if (result == null) {
            return null;
        }

        // Matches plain placeholders such as {:name:}, {:e.name:} or {:title|name:}. The
        // URL-escaped form matches %7B%3A...%3A%7D around a name that may contain one dot but no
        // pipe.
        String pattern = "\\{:(\\w+[\\.\\|]?\\w*)+:\\}";
        if (escape_url) {
            pattern = "%7B%3A(\\w+\\.?\\w*)%3A%7D";
        }

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(result);

        // The matcher was built over the original string, so find() keeps walking that text while
        // result is reassigned. Replacement works by placeholder text, so shifted positions do not
        // matter.
        while (m.find()) {
            String placeholder = m.group();
            // Strips the delimiters only, so "{:uid:}" becomes "uid", which is then mapped to the
            // serial column.
            String column_name = placeholder.replace(escape_url
                    ? "%7B%3A"
                    : "{:", "").replace(escape_url
                    ? "%3A%7D"
                    : ":}", "");

            if (column_name.equals("uid")) {
                column_name = "serial";
            }

            result = parseMatch(context, result, cal, placeholder, column_name, escape_url);
        }

        return result;
    }

    /**
     * Returns result with this placeholder's text replaced where a value is found. When the value
     * resolves to null the placeholder text is left in place.
     */
    protected String parseMatch(Context context, String result, Map<String, String> cal, String placeholder,
            String column_name, boolean escape_url) {
        String alternative = "";

        // handle multiple options in the column name; the second one is used when the result is empty
        String column_names[] = column_name.split("\\|");
        // "title|name" yields column "title" and alternative "name". The alternative is literal
        // text that replaces the whole result only if that result ends up empty.
        column_name = column_names[0];

        if (column_names.length >= 2) {
            alternative = column_names[1];
        }

        // remove "type." prefix from column name, since this will always match the text between {: :}
        if (column_name != null && column_name.startsWith(getTypeShort() + ".")) {
            // Removes this object's own prefix: with short code "e", "e.name" becomes "name" and
            // takes the plain-column path below.
            column_name = column_name.replace(getTypeShort() + ".", "");
        }

        // Column has .column_name syntax.
        if (column_name != null && column_name.indexOf(".") != -1) {
            String[] split_column_name = column_name.split("\\.");
            if (split_column_name.length == 2) {
                String object_type = split_column_name[0];

                // Support index.column_name syntax.
                if (split_column_name[0].equals("index")) {
                    // The "index." prefix is handled as the event_type object, so "index.name" on
                    // an event_type object reads its own name column.
                    object_type = "event_type";
                }

                result = parseSplitMatch(result, cal, placeholder, column_name, object_type, split_column_name[1],
                        escape_url);
            }

        } else {
            String value = "";

            // Column exists.
            if (SqliteDB.fieldExists(getSqliteDB(), getTableName(), column_name)) {
                value = getString(column_name);

                if (value == null) {
                    value = "";
                }

                if (cal != null) {
                    String remove = cal.get(column_name);
                    if (!TextUtils.isEmpty(remove)) {
                        // cal maps a column name to a regular expression whose matches are
                        // deleted. For example, {"name": " \\(.*\\)"} turns "Talk (Room A)" into
                        // "Talk".
                        value = value.replaceAll(remove, "");
                    }
                }

            }
            // Name is used treat value custom
            else if (column_name.equals(KEY_NAME)) {
                // Used only when the table has no "name" column. A null name shows the configured
                // opted-out attendee name instead.
                value = name();
                if (value == null) {
                    value = SEMANTICS.optedOutAttendeeName();
                }

            } else if ("start_time_display".equals(column_name)) {
                // Non-Event objects keep value "", so the placeholder is replaced with nothing.
                if (this instanceof Event) {
                    value = ((Event) this).getDateTimeFormatted();
                }
            } else {
                // Check for data_extensions.
                value = this.getDataExtensionByKey(column_name);
            }

            // null keeps the placeholder, while an empty string removes it from the text.
            if (value != null) {
                if (escape_url) {
                    try {
                        // Encodes values for use inside URLs, for example "A&B" becomes "A%26B"
                        // and a space becomes "+".
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "parseMatch", e);
                    }
                }

                result = result.replace(placeholder, value);
            }
        }

        // handle alternative matches
        if (TextUtils.isEmpty(result) && (column_names.length >= 2)) {
            result = alternative;
        }
        return result;
    }

    /**
     * cal_key is the full dotted name, such as "event.title", so removal rules for split names are
     * keyed differently from plain columns.
     */
    protected String parseSplitMatch(String result, Map<String, String> cal, String placeholder, String cal_key,
            String object_type, String column_name, boolean escape_url) {

        String value;

        // Parse from owning row
        if ((object_type.equals("event") && isType("event")) || (object_type.equals("venue") && isType("venue"))
                || (object_type.equals("event_type") && isType("event_type"))) {
            value = getString(column_name);

            // When Util.hasValue rejects the column value, the placeholder stays in the text
            // unchanged.
            if (Util.hasValue(value)) {

                if (Util.hasValue(cal)) {
                    String remove = cal.get(cal_key);
                    if (Util.hasValue(remove)) {
                        value = value.replaceAll(remove, "");
                    }
                }

                if (escape_url) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.d(TAG, "parseMatch: UnsupportedEncodingException when encoding column value.");
                    }
                }

                result = result.replace(placeholder, value);
            }
        }

        return result;
    }

    /*
     * Fields
     */

    public long serial() {
        return mSerial;
    }

    /**
     * Sets the flag before do_hydrate, so a failing or re-entrant hydration is not retried until
     * invalidate() resets it.
     */
    protected void hydrate() {
        if (!mHydrated) {
            mHydrated = true;
            do_hydrate();
        }
    }

    /**
     * Reads the serial column of the row with this serial. A missing row or a missing database
     * gives the NO_SERIAL default, and therefore false.
     */
    public boolean exist() {
        return getLong(KEY_SERIAL, NO_SERIAL) != NO_SERIAL;
    }

    public String name() {
        hydrate();
        return mName;
    }

    public String subtitle() {
        // Not cached: every call queries the subtitle column, falling back to "".
        return getString("subtitle", "");
    }

    public String picture_url() {
        hydrate();
        return mPicture_url;
    }

    public String picture_big_url() {
        hydrate();
        return mPictureBigUrl;
    }


    /**
     * Gives an empty loader instead of null when the database or its handle is missing, so callers
     * can always start the loader.
     */
    public SqlCursorLoader getDataExtensionsByKeyCursorLoader(String key) {
        Context context = Controller.getContext();
        SqliteDB sqliteTravelDB = getSqliteDB();
        if (sqliteTravelDB == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        SQLiteDatabase db = sqliteTravelDB.getSQLiteDatabase();
        if (db == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        SqlQuery sqlQuery = getDataExtensionsByKeySqlQuery(key);
        return new SqlCursorLoader(context, sqlQuery, db);
    }

    /**
     * sort_order is aliased to _id because Android cursor adapters require an _id column. The
     * arguments are bound in order: key, this type's short code, serial.
     */
    protected SqlQuery getDataExtensionsByKeySqlQuery(String key) {
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend(
                "SELECT sort_order as _id, value, title, subtitle, link, picture_url, table_name, serial_ref, serial FROM data_extensions "
                        + "WHERE key = ? AND table_name = ? AND serial_ref = ? " + "ORDER BY sort_order");
        sqlQuery.sqlArgsAppend(key);
        sqlQuery.sqlArgsAppend(getTypeShort());
        sqlQuery.sqlArgsAppend(Long.toString(serial()));

        return sqlQuery;
    }

    /**
     * Returns the value column (index 1) of the first row by sort_order. It returns null when
     * there are no rows, no database or any exception, and the cursor is closed in every case.
     */
    public String getDataExtensionByKey(String key) {
        String matching = null;

        SqlQuery sqlQuery = getDataExtensionsByKeySqlQuery(key);
        Cursor cursor = null;
        try {
            SqliteDB sqliteTravelDB = getSqliteDB();
            if (sqliteTravelDB != null) {
                cursor = sqliteTravelDB.query(sqlQuery);
            }

            if (cursor != null && cursor.moveToFirst()) {
                matching = cursor.getString(1);
            }
        } catch (Exception e) {
            Log.w(TAG, "getDataExtensionByKey: " + e.getMessage());
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }

        return matching;
    }

    /**
     * The caller owns the returned cursor and must close it. It is null when the database is
     * missing or the query throws an SQLException.
     */
    public Cursor getAllDataExtensionsCursor(Context ctx) {
        SqlQuery sqlQuery = getAllDataExtensionsSqlQuery();
        Cursor c = null;

        SqliteDB sqliteTravelDB = getSqliteDB();
        if (sqliteTravelDB != null) {
            try {
                c = sqliteTravelDB.query(sqlQuery);
            } catch (SQLException e) {
                Log.w(TAG, e.getMessage());
            }
        }

        return c;
    }

    protected SqlQuery getAllDataExtensionsSqlQuery() {
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend("SELECT sort_order as _id, key, value, title, subtitle, link, picture_url, table_name, serial_ref FROM data_extensions "
                + "WHERE table_name = ? AND serial_ref = ? " + "ORDER BY sort_order");
        sqlQuery.sqlArgsAppend(getTypeShort());
        sqlQuery.sqlArgsAppend(Long.toString(serial()));

        return sqlQuery;
    }

    /**
     * The title is wrapped in % for a substring match, so "map" also finds "Site map". Any % or _
     * inside title also acts as a wildcard.
     */
    protected SqlQuery getDataExtensionsByTitleSqlQuery(String title) {
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend("SELECT sort_order as _id, value, title, subtitle, link, picture_url, table_name, serial_ref FROM data_extensions "
                + "WHERE title LIKE ? AND table_name = ? AND serial_ref = ? " + "ORDER BY sort_order");
        sqlQuery.sqlArgsAppend("%" + title + "%");
        sqlQuery.sqlArgsAppend(getTypeShort());
        sqlQuery.sqlArgsAppend(Long.toString(serial()));

        return sqlQuery;
    }

    /**
     * True if at least one data_extensions row of this object has a matching title. An
     * SQLException gives false.
     */
    public boolean hasDataExtensionByTitle(Context ctx, String title) {
        boolean result = false;

        SqlQuery sqlQuery = getDataExtensionsByTitleSqlQuery(title);
        Cursor c = null;
        try {
            SqliteDB sqliteTravelDB = getSqliteDB();

            if (sqliteTravelDB != null) {
                c = sqliteTravelDB.query(sqlQuery);
            }

            if (c != null) {
                if (c.getCount() > 0) {
                    result = true;
                }
                c.close();
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Cache for original_serial, kept separately from the hydrate/invalidate cycle.
     */
    protected String mOriginalSerial;

    public String original_serial() {
        // An empty or null cached value triggers a new query, so objects without an original
        // serial query on every call.
        if (TextUtils.isEmpty(mOriginalSerial)) {
            mOriginalSerial = getString("original_serial");
        }

        return mOriginalSerial;
    }

    /**
     * Accepts only event, event_type, attendee and venue, and looks up the serial whose
     * original_serial equals the given text. Other types, null input or no match return NO_SERIAL.
     * A quote is doubled, so O'Brien becomes 'O''Brien'.
     */
    public static long getSerial_from_originalSerial(String type, String original_serial) {
        long serial = DataObject.NO_SERIAL;

        if ((type != null) && (original_serial != null)) {
            String internalType = null;
            switch (type) {
                case "event":
                    internalType = "event";
                    break;
                case "event_type":
                    internalType = "event_type";
                    break;
                case "attendee":
                    internalType = "attendee";
                    break;
                case "venue":
                    internalType = "venue";
                    break;
            }

            if (internalType != null) {
                // escape quotes so the value stays a single SQL literal
                serial = db_long("SELECT serial FROM " + internalType + " WHERE original_serial = '"
                        + original_serial.replace("'", "''") + "'", serial);
            }
        }

        return serial;
    }

    /**
     * Maps short type codes to new instances with the given serial. An unknown code is logged and
     * returns null, so callers must check for null.
     */
    public static DataObject getObjectShort(String type, long serial) {
        DataObject dataObject = null;

        switch (type) {
            case "a":
                dataObject = new Attendee(serial);
                break;
            case "e":
                dataObject = new Event(serial);
                break;
            case "et":
                dataObject = new Index(serial);
                break;
            case "v":
                dataObject = new Venue(serial);
                break;
            case "ad":
                dataObject = new AdOld(serial);
                break;
            default:
                Log.e(TAG, "Object type unknown: " + type);
                break;
        }

        return dataObject;
    }

    /**
     * Same mapping keyed by table name. Unknown names return null without logging, and the banner
     * serial is narrowed to int before construction.
     */
    public static DataObject getObjectByTableName(String type, long serial) {
        DataObject dataObject = null;

        switch (type) {
            case "attendee":
                dataObject = new Attendee(serial);
                break;
            case "event":
                dataObject = new Event(serial);
                break;
            case "event_type":
                dataObject = new Index(serial);
                break;
            case "venue":
                dataObject = new Venue(serial);
                break;
            case "advertising_banners":
                dataObject = new AdOld((int) serial);
                break;
        }

        return dataObject;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return getString(key, def, getTableName(), mSerial);
    }

    /**
     * Selects column key from tableName WHERE serial = ?. A missing database or a null value both
     * give def.
     */
    public String getString(String key, String def, String tableName, long serial) {
        String value = null;
        SqliteDB sqliteTravelDB = getSqliteDB();
        if (sqliteTravelDB != null) {
            value = sqliteTravelDB.getString(tableName, key, KEY_SERIAL + " = ?", new String[] { String
                    .valueOf(serial) }, null, null, null, def);
        }

        return value != null
                ? value
                : def;
    }

    /**
     * Returns def unchanged when there is no database. Otherwise the result depends on
     * SqliteDB.getInt with def as its fallback.
     */
    public Integer getInt(String key, Integer def) {
        Integer value = def;

        SqliteDB sqliteTravelDB = getSqliteDB();
        if (sqliteTravelDB != null) {
            value = sqliteTravelDB.getInt(getTableName(), key, KEY_SERIAL + " = ?", new String[] { String
                    .valueOf(mSerial) }, null, null, null, def);
        }

        return value;
    }

    public long getLong(String key, long def) {
        long value = def;

        SqliteDB sqliteTravelDB = getSqliteDB();
        if (sqliteTravelDB != null) {
            value = sqliteTravelDB.getLong(getTableName(), key, KEY_SERIAL + " = ?", new String[] { String
                    .valueOf(mSerial) }, null, null, null, def);
        }

        return value;
    }

    /**
     * Decodes a BLOB column into a Bitmap. A missing database, a null blob or a decode failure
     * give null. Catching Throwable also covers OutOfMemoryError from large images.
     */
    public Bitmap getImage(String key) {
        Bitmap bitmap = null;

        SqliteDB sqliteTravelDB = getSqliteDB();
        if (sqliteTravelDB != null) {
            byte[] blob = sqliteTravelDB.getBlob(getTableName(), key, KEY_SERIAL + " = ?", new String[] { String
                    .valueOf(mSerial) }, null, null, null);

            if (blob != null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                } catch (Throwable e) {
                    Log.w(TAG, "getImage(" + key + ")", e);
                }
            }
        }

        return bitmap;
    }

    /*
     * Static helper methods, should/must be replaced with instance getters or getters in SqliteDB.java
     */

    // TODO
    /** This is does exactly the same thing as dbString but differs in method signature, this is confusing. */
    @Deprecated
    public static String db_ascii(String key, String def) {
        // Passes "" as the empty-string result, so an empty query result gives "" instead of def.
        return db_string(key, def, "");
    }

    /**
     * This is does exactly the same thing as dbString but differs in method signature, this is confusing.
     * TODO NOTE this won't escape/filter encoding as intuitively expected if it is even considered a good method name
     */
    public String dbAscii(String key, String def) {
        return dbString(key, def, "");
    }

    // TODO this is replaced by dbString
    @Deprecated
    public static String db_string(String key, String def) {
        // Missing and empty results both give def.
        return db_string(key, def, def);
    }

    public String dbString(String key, String def) {
        return dbString(key, def, def);
    }

    // TODO this is replaced by dbString
    @Deprecated
    public static String db_string(String key, String def, String empystring_result) {
        // key is handed to SqliteDB.getString as the whole statement; db_long below passes SQL
        // here the same way. null gives def, "" gives empystring_result, and anything else is
        // returned as is.
        String value = null;
        SqliteDB sqliteTravelDB = Database.getDB();
        if (sqliteTravelDB != null) {
            value = sqliteTravelDB.getString(key);
        }

        String result = def;
        if (value != null) {
            if (value.equals("")) {
                result = empystring_result;
            } else {
                result = value;
            }
        }

        return result;
    }

    /**
     * Same three-way rule as the static db_string, but it goes through getSqliteDB so a subclass
     * can change which database is used.
     */
    public String dbString(String key, String def, String empystring_result) {
        String value = null;
        SqliteDB sqliteTravelDB = getSqliteDB();

        if (sqliteTravelDB != null) {
            value = sqliteTravelDB.getString(key);
        }

        String result = def;
        if (value != null) {
            if (value.equals("")) {
                result = empystring_result;
            } else {
                result = value;
            }
        }

        return result;
    }

    // TODO this should be reanemed getDouble, maybe even be instance dependent getter
    // can remain static but maybe not, at least not any public s
    static Double db_double(String key, Double def) {
        // Uses def when there is no database or the query yields null.
        Double result = null;
        SqliteDB sqliteTravelDB = Database.getDB();
        if (sqliteTravelDB != null) {
            result = sqliteTravelDB.get_double(key);
        }

        if (result == null) {
            result = def;
        }

        return result;
    }
    // TODO -- same as double
    public static int db_int(String key, int def) {
        // Reads the value as a double and truncates it, so 3.7 becomes 3. Without a value the
        // result is def.
        Double db_double = null;
        SqliteDB sqliteTravelDB = Database.getDB();
        if (sqliteTravelDB != null) {
            db_double = sqliteTravelDB.get_double(key);
        }

        Integer result = null;
        if (db_double != null) {
            result = db_double.intValue();
        } else {
            result = def;
        }

        return result;
    }
    // TODO -- same as double
    public static long db_long(String key, long def) {
        // Same as db_int but returns a long. getSerial_from_originalSerial relies on it, passing
        // NO_SERIAL as the default.
        Double db_double = null;
        SqliteDB sqliteTravelDB = Database.getDB();
        if (sqliteTravelDB != null) {
            db_double = sqliteTravelDB.get_double(key);
        }

        long result = 0;
        if (db_double != null) {
            result = db_double.longValue();
        } else {
            result = def;
        }

        return result;
    }


    public static DataObject getObjectFromPath(String path, long serial) {
        // Slashes are removed first, so "/events/" matches "events". Plural list paths give
        // category objects, singular paths give items, and anything else returns null.
        switch (path.replace("/", "")) {
            case "event_category":
            case "event_categories":
            case "events": return new EventCategory(serial);
            case "index":
            case "event_type": return new Index(serial);

            case "index_category":
            case "index_categories":
            case "indexes": return new IndexCategory(serial);
            case "attendee":
            case "messages": return new Attendee(serial);
            case "event": return new Event(serial);
            case "venue": return new Venue(serial);
            case "meeting": return new Meeting(serial);

            case "venue_category":
            case "venue_categories":
            case "venues": return new VenueCategory(serial);
        }

        return null;
    }

    /**
     * Follows the same path mapping but resolves an original serial. Unmapped paths return -1, the
     * NO_SERIAL value.
     */
    public static long getSerialFromPathAndOriginalSerial(String path, String originalSerial) {
        switch (path.replace("/", "")) {
            case "index":
            case "event_type": return  Index.getSerial_from_originalSerial(originalSerial);
            case "attendee":
            case "messages": return Attendee.getSerial_from_originalSerial(originalSerial);
            case "event": return Event.getSerial_from_originalSerial(originalSerial);
            case "venue": return Venue.getSerial_from_originalSerial(originalSerial);
            case "meeting": return  Meeting.getSerial_from_originalSerial(originalSerial);
        }

        return -1;
    }

    public SqlCursorLoader parentCursorLoader(Context ctx) {
        // The serial is bound as the only argument in every branch, matching the single "?" each
        // branch adds.
        SqlQuery query = new SqlQuery();
        query.sqlAppend("SELECT DISTINCT ");

        // Events parent this one through event_event_links rows whose event_child is this serial.
        if (getType().equals("event")) {
            query.sqlAppend(Event.getProjectionEvents().columnsSql());

            query.sqlAppend(" FROM event");
            query.sqlAppend(" JOIN event_event_links ON event_event_links.event_parent = event.serial");

            query.sqlAppend(" LEFT JOIN venue ON event.venue = venue.serial");
            query.sqlAppend(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

            // When enabled, the category joins together with the background_color IS NOT NULL
            // filter keep only parents that have a category with a non-empty background color.
            // GROUP BY event.serial folds the duplicate rows produced by several categories.
            boolean join = CONFIG.enableCategoryColorInSchedule();
            if (join) {
                if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
                    query.sqlAppend(" LEFT");
                }
                query.sqlAppend(" JOIN event_event_category_links AS main_event_event_category_links"
                        + " ON main_event_event_category_links.event = event.serial");

                if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
                    query.sqlAppend(" LEFT");
                }
                query.sqlAppend(" JOIN event_category AS main_event_category"
                        + " ON main_event_category.serial = main_event_event_category_links.event_category"
                        + " AND main_event_category.background_color<>''");
            }

            query.sqlAppend(" WHERE event_event_links.event_child = ?");
            if (join) {
                query.sqlAppend(" AND main_event_category.background_color IS NOT NULL");
            }

            query.sqlAppend(" GROUP BY event.serial");
        } else if (getType().equals("event_type")) {
            // Parent event_type rows are ordered by category, group name, category name, then
            // their own sort order with nulls last and case-insensitive names.
            query.sqlAppend(Index.getProjectionIndex().columnsSql());

            query.sqlAppend(" FROM event_type");
            query.sqlAppend(" JOIN event_type_event_type_links"
                    + " ON event_type_event_type_links.event_type_parent = event_type.serial");

            query.sqlAppend(" LEFT JOIN event_type_event_type_category_links"
                    + " ON event_type.serial=event_type_event_type_category_links.event_type");
            query.sqlAppend(" LEFT JOIN event_type_category"
                    + " ON event_type_category.serial=event_type_event_type_category_links.event_type_category");

            query.sqlAppend(" WHERE event_type_event_type_links.event_type_child = ?");

            query.sqlAppend(" GROUP BY event_type.serial");
            query.sqlAppend(" ORDER BY event_type_category.sort_order, "
                    + "event_type_event_type_category_links.group_name, event_type_category.name, "
                    + "event_type.sort_order NULLS LAST, event_type.name_index "
                    + "COLLATE NOCASE, event_type.name COLLATE NOCASE");

        } else if (getType().equals("venue")) {
            // For venues the only column returned is the parent reference, as _id, and only when
            // it is positive.
            query.sqlAppend("venue.parent_ref _id"); // the column to be returned
            query.sqlAppend(" FROM venue");
            query.sqlAppend(" WHERE venue.serial = ?");
            query.sqlAppend(" AND venue.parent_ref > 0");
        }

        query.sqlArgsAppend(Long.toString(serial()));

        return new SqlCursorLoader(ctx, query);
    }

    /**
     * Returns null when no query applies, including events without a related list and venues whose
     * link table is missing.
     */
    public SqlCursorLoader relatedCursorLoader(Context ctx) {
        String sql = null;
        String[] args = null;

        // related events
        if (getType().equals("event")) {
            String related = ((Event)this).related();

            if (!TextUtils.isEmpty(related)) {
                // related is inserted as-is inside IN (...), so it must be a comma-separated list
                // of serials such as "12,15,40". Results are ordered by start time.
                sql = "SELECT " + Event.getProjectionEvents().columnsSql()
                        + " FROM event"
                        + " LEFT JOIN venue"
                        + " ON event.venue = venue.serial"

                        + " LEFT JOIN venue AS main_parent"
                        + " ON venue.venue_main_ref = main_parent.serial"

                        + " WHERE event.serial IN (" + related + ")"
                        + "  ORDER BY event.time_start";
            }
        }

        // related venues
        else if (getType().equals("venue")
                && SqliteDB.tableExistNoCache(getSqliteDB(), "venue_related_venue_links")) {
            // ?1 is bound to this venue's serial. Each row's _id is a related venue serial.
            sql = "select related_venue as _id from venue_related_venue_links where venue = ?1";
            args = new String[] {
                    Long.toString(this.serial())
            };
        }

        SqliteDB sqliteTravelDB = getSqliteDB();
        return (sqliteTravelDB != null && sql != null)
                ? new SqlCursorLoader(ctx, sqliteTravelDB.getSQLiteDatabase(), sql, args)
                : null;
    }

    /*
     * This query loads categories for details screens
     * Used for event, event_type and venue objects
     */
    public SqlCursorLoader categoriesCursorLoaderForDetails(Context ctx) {
        // Builds one row per category that this object belongs to, using an alias for the link
        // table.
        SqlQuery query = new SqlQuery();
        String category_table = "";
        String join_table = "";
        String object = "";
        // test for data field as well as type to verify that object's table contains it
        boolean show_on_detail_exist = false;

        // Any type other than event or event_type falls through to the venue tables.
        if (getType().equals("event")) {
            category_table = "event_category";
            show_on_detail_exist = SqliteDB.fieldExists(category_table, "show_on_detail");

            join_table = "event_event_category_links";
            object = "event";
        } else if (getType().equals("event_type")) {
            category_table = "event_type_category";
            object = "event_type";
            join_table = "event_type_event_type_category_links";
        } else {
            category_table = "venue_category";
            object = "venue";
            join_table = "venue_venue_category_links";
        }

        String strategy = " JOIN ";
        String show_on_detail = "";

        // The show_on_detail filter applies only to event categories, and only when that column
        // exists in the database.
        if (category_table.equals("event_category") && show_on_detail_exist) {
            show_on_detail = " AND cat.show_on_detail = 1";
        }

        // num counts the links from all objects in the category, not only this object's, so a
        // category holding 12 events reports 12. Results are sorted by category sort_order, then
        // by name ignoring case.
        query.sqlAppend("SELECT DISTINCT cat.serial AS _id, count(all_links." + object
                + ") as num, cat.name, cat.picture_url FROM " + join_table + " links" + strategy + category_table
                + " cat ON links." + category_table + " = cat.serial"
                + " LEFT JOIN " + join_table + " all_links ON all_links." + category_table + " = cat.serial"
                + " WHERE links." + object + " = ?1" + show_on_detail
                + " GROUP BY cat.serial"
                + "  ORDER BY cat.sort_order ASC, cat.name COLLATE NOCASE ASC");

        query.sqlArgsAppend(Long.toString(serial()));

        SqliteDB sqliteTravelDB = Database.getDB();
        SQLiteDatabase db = (sqliteTravelDB != null) ? sqliteTravelDB.getSQLiteDatabase() : null;
        // An empty loader is returned when the database handle is unavailable.
        if (db == null) {
            return SqlCursorLoader.emptyLoader(ctx);
        }
        return new SqlCursorLoader(ctx, query, db);
    }

    public String categoriesCSV() {
        SqlQuery query = new SqlQuery();
        String category_table = "";
        String join_table = "";
        String object = "";

        if (getType().equals("event")) {
            category_table = "event_category";
            join_table = "event_event_category_links";
            object = "event";
        } else if (getType().equals("event_type")) {
            category_table = "event_type_category";
            join_table = "event_type_event_type_category_links";
            object = "event_type";
        } else {
            category_table = "venue_category";
            join_table = "venue_venue_category_links";
            object = "venue";
        }

        // Joins this object's category names into one string such as "Keynote, Workshop" through
        // group_concat, grouped by the object serial.
        query.sqlAppend("SELECT group_concat(cat.name, ', ') FROM " + join_table + " links JOIN " + category_table
                + " cat ON links." + category_table + " = cat.serial WHERE links." + object
                + " = ?1 GROUP BY links." + object + " ORDER BY cat.sort_order ASC, cat.name COLLATE NOCASE ASC");

        query.sqlArgsAppend(Long.toString(serial()));

        // Stays "" when there is no database. Otherwise the outcome is whatever
        // SqliteDB.getString(query) returns for zero rows.
        String result = "";
        SqliteDB sqliteTravelDB = getSqliteDB();
        if (sqliteTravelDB != null) {
            result = sqliteTravelDB.getString(query);
        }

        return result;
    }

    /** Picture for invite sharing */
    public String buildSharePictureUrl(Context context) {
        // Prefers the large picture, then the small one, and finally the app icon, so a non-empty
        // URL is the usual outcome.
        String url = this.picture_big_url();
        if (TextUtils.isEmpty(url)) {
            url = this.picture_url();
        }

        if (TextUtils.isEmpty(url)) {
            url = buildShareAppPictureUrl(context);
        }

        return url;
    }

    /** Picture for invite sharing */
    public static String buildShareAppPictureUrl(Context context) {
        String url;
        // The icon address is built from the app code and event code of the current product's
        // AppInfo, so it ignores the context argument.
        AppInfo appInfo = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo();
        url = String.format("https://assets.appvendor.example/apps/%s/%s/appicon.png",
                appInfo.getAppCode(), appInfo.getEventCode());
        return url;
    }

    /**
     * Holds only the SQL text that RowQuery subclasses run.
     */
    static class Query {
        protected final String mSql;

        Query(String sql) {
            mSql = sql;
        }
    }

    /**
     * Runs mSql with the object's serial as the sole bound argument and passes only the first row
     * to onRow. Errors are logged under the signature text and never propagate.
     */
    protected abstract static class RowQuery extends Query {
        protected RowQuery(String sql) {
            super(sql);
        }

        protected abstract void onRow(DataObject myActor, Cursor row) throws SQLException;

        protected String signature(DataObject myActor) {
            return "hydrate( " + myActor.serial() + " )";
        }

        /**
         * The default binds only the serial. Queries with more placeholders must override this.
         */
        protected String[] args(DataObject myActor) {
            return new String[] {
                Long.toString(myActor.serial())
            };
        }

        public void run(DataObject myActor) {
            SQLiteDatabase db = getDb();

            if (db == null) {
                return;
            }

            // try-with-resources closes the cursor even when onRow throws.
            try (Cursor row = db.rawQuery(mSql, args(myActor))) {
                if (row != null && row.moveToFirst()) {
                    onRow(myActor, row);
                }
            } catch (Throwable e) {
                Log.w(TAG, signature(myActor), e);
            }
        }

        /**
         * Returns null when there is no database, which makes run() a no-op.
         */
        protected SQLiteDatabase getDb() {
            SqliteDB sqliteDB = Database.getDB();
            return (sqliteDB != null)
                    ? sqliteDB.getSQLiteDatabase()
                    : null;
        }
    }

    /**
     * Values are concatenated straight into the SQL text instead of being bound. IFNULL returns
     * the link when value is NULL, and LIMIT 1 keeps the lowest sort_order row.
     */
    public static String getDataExtensionByKeyQuery(String key, String serial_ref, String table_name) {
        return "SELECT IFNULL(de.value,de.link) FROM data_extensions de " + "WHERE de.serial_ref = "
                + serial_ref + " AND de.table_name = '" + table_name + "' AND de.key = '" + key
                + "' " + "ORDER BY de.sort_order LIMIT 1";
    }

    public String getDetailsDisplayType() {
        // Defaults to the short type code when the column is missing or null.
        return getString("details_display_type", getTypeShort());
    }

    public ViewUtil.PLACEHOLDER_TYPE getPlaceholderType() {
        ViewUtil.PLACEHOLDER_TYPE placeholderType;

        if (TextUtils.equals(getType(), "event")) {
            placeholderType = ViewUtil.PLACEHOLDER_TYPE.EVENT;
        } else if (TextUtils.equals(getType(), "event_type")) {
            // Speaker and exhibitor detail types are recognised by the substrings "et_speak" and
            // "et_exhib". Any other event_type gets the generic index placeholder.
            String detailsDisplayType = getDetailsDisplayType();
            if (detailsDisplayType.contains("et_speak")) {
                placeholderType = ViewUtil.PLACEHOLDER_TYPE.SPEAKER;
            } else if (detailsDisplayType.contains("et_exhib")) {
                placeholderType = ViewUtil.PLACEHOLDER_TYPE.EXHIBITOR;
            } else {
                placeholderType = ViewUtil.PLACEHOLDER_TYPE.INDEX;
            }
        } else if (TextUtils.equals(getType(), "venue")) {
            placeholderType = ViewUtil.PLACEHOLDER_TYPE.VENUE;
        } else {
            placeholderType = ViewUtil.PLACEHOLDER_TYPE.GENERIC;
        }

        return placeholderType;
    }

    public boolean hasDetailDisplayTypeCol() {
        return false;
    }

    public static boolean isTableEmpty(String tableName) {
        SqliteDB sqliteTravelDB = Database.getDB();
        if (sqliteTravelDB != null) {
            // count(*) over the whole table with no filter and a default of 0.
            Integer count = sqliteTravelDB.getInt(tableName, "count(*)", null, null, null, null, null, 0);

            // Zero rows or a missing database both count as empty.
            return count > 0
                    ? false
                    : true;
        }

        return true;
    }

    public void openDetails() {
        // Navigation is requested by posting a ReplaceInfo that wraps a Nav for this object on the
        // event bus.
        Nav nav = new Nav(this);

        BusProvider.post(new ReplaceInfo(nav));
    }

    public void invalidate() {
        // The next getter that hydrates will rerun do_hydrate. mOriginalSerial is not cleared, so
        // it keeps its cached value.
        mHydrated = false;
    }
}
