/*
 * Represents one attendee row and answers attendee lookups against the database returned by
 * AttendeeDbUtil.currentAttendeeDb(). Nearly every method checks that database first and returns
 * null, -1, false or an empty loader when it is absent. The list, filter and search methods build
 * SQL text into SqlQuery objects and hand them to SqlCursorLoader. They share the same rules:
 * active attendees only, non-empty names, and permission filtering that is added only when both
 * permission tables exist. Instance getters hydrate names lazily through a shared row query and
 * resolve data extensions through a chain of sources: the local table, the web-synced aux table
 * and, for the signed-in attendee, Sync user data. A static listener set lets other code be told
 * when the attendee database has been updated.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.Profile;
import com.pritelor.core.user.UserManager;
import com.pritelor.core.user.UserManagerExtKt;
import com.pritelor.database.attendee.AttendeeDbUtil;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.userData.AttendeeFavorites;
import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AuxAttendeeSyncApi;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONException;
import org.json.JSONObject;

public class Attendee extends DataObject {
    private static final String TAG = "Attendee";
    public static final String TABLE_NAME = "attendee";
    public static final String PERMISSION_LINKS_TABLE_NAME = "attendee_permission_links";
    public static final String PERMISSION_TABLE_NAME = "permission";
    public static final String TYPE = "attendee";
    public static final String TYPE_SHORT = "a";

    public static final String KEY_TOP_FILTER = "com.selbero.azimov.model.Attendee.TOP_FILTER";
    public static final String DETAILS_DISPLAY_TYPE = "details_display_type";

    // first_name, last_name, picture_url

    private static final DataObject.RowQuery HYDRATE_QUERY = new DataObject.RowQuery("SELECT " +
            "first_name, " +
            "last_name, " +
            "picture_url " +
            "FROM " +
            "" + TABLE_NAME + " " +
            "WHERE serial = ?1"
    ) {
        @Override
        protected void onRow(DataObject d, Cursor c) throws SQLException {
            // Fills the names and picture of the attendee whose serial is bound as ?1, reading
            // columns by position 0 to 2 in the SELECT order.
            Attendee a = (Attendee)d;
            a.mFirstName = SqliteDB.string(c, 0, null);
            a.mLastName = SqliteDB.string(c, 1, null);

            // The display name joins first and last name with one space, so "Ana" and "Lee" give
            // "Ana Lee". When the last name is null the name is just the first name, which may
            // itself be null.
            if (a.mLastName != null) {
                a.mName = a.mFirstName + " " + a.mLastName;
            } else {
                a.mName = a.mFirstName;
            }
            a.mPicture_url = SqliteDB.string(c, 2, null);
        }

        @Override
        protected SQLiteDatabase getDb() {
            // Queries go to whichever attendee database is current when the query runs, not one
            // captured when the class loaded.
            return AttendeeDbUtil.currentAttendeeDb();
        }
    };
    public static final String KEY_SERIAL = "com.selbero.azimov.model.Attendee.KEY_SERIAL";
    /**
     * These are column positions in cursors from the list loaders, which select _id (the serial),
     * first_name, last_name, picture_url and subtitle in that order. Search cursors add bonus at
     * position 5.
     */
    public static int COLUMN_SERIAL = 0;
    public static int COLUMN_FIRST_NAME = 1;
    public static int COLUMN_LAST_NAME = 2;
    public static int COLUMN_PICTURE_URL = 3;
    public static int COLUMN_SUBTITLE = 4;

    /**
     * Set by hydration and read through firstName() and lastName(), which hydrate first.
     */
    String mFirstName;
    String mLastName;

    public interface OnDatabaseUpdateCompleteListener {
        void onDatabaseUpdateComplete();
    }
    /**
     * The set is synchronized and backed by a HashMap, so a listener registered twice is kept once
     * and equals/hashCode decide which entry removal drops.
     */
    private static final Set<OnDatabaseUpdateCompleteListener> sOnDBUpdateCompleteListeners = Collections.synchronizedSet(Collections.newSetFromMap(new HashMap<OnDatabaseUpdateCompleteListener, Boolean>()));

    /**
     * Calls every registered listener on the caller's thread while holding the set's lock, which
     * iteration over a synchronized set requires. Registrations and removals from other threads
     * wait until all callbacks return.
     */
    public static void emitAnother() {
        synchronized (sOnDBUpdateCompleteListeners) {
            for (OnDatabaseUpdateCompleteListener listener : sOnDBUpdateCompleteListeners) {
                if (listener != null) {
                    listener.onDatabaseUpdateComplete();
                }
            }
        }
    }

    /**
     * Null listeners are ignored here and in removal, so the set never holds null.
     */
    public static void registerOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
        if (listener != null) {
            synchronized (sOnDBUpdateCompleteListeners) {
                sOnDBUpdateCompleteListeners.add(listener);
            }
        }
    }

    public static void removeOnDatabaseUpdateCompleteListener(OnDatabaseUpdateCompleteListener listener) {
        if (listener != null) {
            synchronized (sOnDBUpdateCompleteListeners) {
                sOnDBUpdateCompleteListeners.remove(listener);
            }
        }
    }

    public Attendee(long id) {
        super(id);
    }

    @Override
    protected SqliteDB getSqliteDB() {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return null;
        }
        return new SqliteDB(db);
    }

    /**
     * Builds an attendee for the serial without hydrating it and posts it through ReplaceInfoUtil.
     */
    public static void launchDetailsPageFromAttendeeSerial(long attendeeSerial) {
        Attendee attendee = new Attendee(attendeeSerial);
        ReplaceInfoUtil.post(attendee);
    }

    /**
     * Returns original_serial for the given serial. It returns null when the database is absent or
     * no row matches, and if several rows match, the last one read wins.
     */
    public static String getOriginalSerial_from_serial(long serial) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return null;
        }

        SqlQuery query = new SqlQuery.Builder()
                .setProjection(new String[]{"original_serial"})
                .setTables(TABLE_NAME)
                .build();

        query.sqlAppend(" WHERE serial = '" + serial + "'");

        String original_serial = null;
        Cursor c = db.query(query.getSql());

        while (c.moveToNext()) {
            original_serial = c.getString(0);
        }

        DatabaseUtil.closeCursor(c);

        return original_serial;
    }

    /**
     * Overload with no serial list: it passes null for include.
     */
    public static SqlCursorLoader getAttendeesCursorLoader(
            Context context,
            long category_id,
            String topFilterUID) {
        return getAttendeesCursorLoader(context, category_id, null, topFilterUID);
    }

    /**
     * Overload with no category (-1) and no top filter.
     */
    public static SqlCursorLoader getAttendeesCursorLoader(
            Context context,
            String include) {

        return getAttendeesCursorLoader(context, -1, include, null);
    }


    /**
     * Delegates to the display-type loader, where the array's length is read, so
     * detailsDisplayTypes must not be null.
     */
    public static SqlCursorLoader getAttendeesCursorLoader(
            Context context,
            String include,
            String[] detailsDisplayTypes) {

        return getAttendeesFromTypesCursorLoader(context, -1, include, detailsDisplayTypes);
    }


    /**
     * Builds the main attendee list: active attendees with non-empty first and last names,
     * optionally narrowed by category, top filter and a serial list, and ordered by sort_order
     * ignoring case. A category_id of -1 means no category join. include goes as-is inside IN
     * (...), so it must be a comma-separated list of serials such as "12,15,20".
     */
    public static SqlCursorLoader getAttendeesCursorLoader(
            Context context,
            long category_id,
            String include,
            String topFilterUID) {

        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        final SqlQuery query = new SqlQuery();

        // Aliasing serial as _id gives the cursor the column name that Android cursor adapters
        // look up.
        query.sqlAppend("SELECT DISTINCT a.serial AS _id, a.first_name, a.last_name, a.picture_url, a.subtitle FROM " + TABLE_NAME + " a ");

        // The category and top-filter conditions sit in inner JOIN clauses, so attendees without a
        // matching link row are dropped entirely.
        if (category_id != -1) {
            query.sqlAppend(" JOIN attendee_category_links acl ON acl.attendee = a.serial");
            query.sqlAppend(" AND acl.category = ?");
            query.sqlArgsAppend(Long.toString(category_id));
        }

        if (!TextUtils.isEmpty(topFilterUID)) {
            query.sqlAppend(" JOIN attendee_top_filter atf ON atf.uid = a.attendee_top_filter_ref");
            query.sqlAppend(" AND atf.uid IN ( ? )");
            query.sqlArgsAppend(topFilterUID);
        }

        // The permission joins are left joins. An attendee with no permission link gets one row
        // with p.permission NULL and is kept. One linked to several permissions gets a row per
        // link, which DISTINCT collapses back to one.
        final boolean exist = permissionTablesExist();
        if (exist) {
            query.sqlAppend(" LEFT JOIN " + PERMISSION_LINKS_TABLE_NAME + " AS apl" +
                    " ON a.serial = apl.attendee" +
                    " LEFT JOIN " + PERMISSION_TABLE_NAME + " AS p" +
                    " ON p.serial = apl.permission");
        }

        query.sqlAppend(" WHERE a.active = 1");

        // make sure we dont include attendees with any null or empty name
        query.sqlAppend(" AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND a.last_name <> '' ");

        if (include != null) {
            query.sqlAppend(" AND a.serial IN (" + include + ")");
        }

        // Keeps rows whose permission is among the user's permissions or that have none. With
        // permissions ["staff","vip"] the clause becomes IN ('staff','vip'). An attendee linked to
        // both a held and an unheld permission still appears, through the held row.
        if (exist) {
            List<String> perm = Sync.getPermissions();
            String join = TextUtils.join("','", perm);
            query.sqlAppend(" AND (p.permission" +
                    " IN ('" + join + "')" +
                    " OR p.permission" +
                    " IS NULL)");
        }

        query.sqlAppend(" ORDER BY a.sort_order COLLATE NOCASE");

        return new SqlCursorLoader(context, query, db);
    }

    /**
     * Same list as getAttendeesCursorLoader but without the top filter, and with includeActive as
     * a comma-separated serial list whose members are excluded through NOT IN.
     */
    public static SqlCursorLoader getAttendeesCursorLoaderByActive(
            Context context,
            long category_id,
            String include,
            String includeActive
    ) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        final SqlQuery query = new SqlQuery();

        query.sqlAppend("SELECT DISTINCT a.serial AS _id, a.first_name, a.last_name, a.picture_url, a.subtitle FROM " + TABLE_NAME + " a ");

        if (category_id != -1) {
            query.sqlAppend(" JOIN attendee_category_links acl ON acl.attendee = a.serial");
            query.sqlAppend(" AND acl.category = ?");
            query.sqlArgsAppend(Long.toString(category_id));
        }


        final boolean exist = permissionTablesExist();
        if (exist) {
            query.sqlAppend(" LEFT JOIN " + PERMISSION_LINKS_TABLE_NAME + " AS apl on apl.attendee = a.serial " +
                    " LEFT JOIN " + PERMISSION_TABLE_NAME + " AS p ON p.serial = apl.permission");
        }

        query.sqlAppend(" WHERE a.active = 1");

        // make sure we dont include attendees with any null or empty name
        query.sqlAppend(" AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND a.last_name <> '' ");


        if (include != null) {
            query.sqlAppend(" AND a.serial IN (" + include + ")");
        }

        if (includeActive != null) {
            query.sqlAppend(" AND a.serial NOT IN (" + includeActive + ")");
        }

        if (exist) {
            List<String> perm = Sync.getPermissions();
            String join = TextUtils.join("','", perm);
            query.sqlAppend(" AND (p.permission" +
                    " IN ('" + join + "')" +
                    " OR p.permission" +
                    " IS NULL)");
        }

        query.sqlAppend("ORDER BY a.sort_order COLLATE NOCASE");

        return new SqlCursorLoader(context, query, db);
    }

    /**
     * Like getAttendeesCursorLoader without the top filter, but also keeps only attendees whose
     * details_display_type is one of detailsDisplayTypes. An empty array adds no type condition.
     */
    public static SqlCursorLoader getAttendeesFromTypesCursorLoader(
            Context context,
            long category_id,
            String include,
            String[] detailsDisplayTypes) {

        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        final SqlQuery query = new SqlQuery();

        query.sqlAppend("SELECT DISTINCT a.serial AS _id, a.first_name, a.last_name, a.picture_url, a.subtitle FROM " + TABLE_NAME + " a ");

        if (category_id != -1) {
            query.sqlAppend(" JOIN attendee_category_links acl ON acl.attendee = a.serial");
            query.sqlAppend(" AND acl.category = ?");
            query.sqlArgsAppend(Long.toString(category_id));
        }

        final boolean exist = permissionTablesExist();
        if (exist) {
            query.sqlAppend(" LEFT JOIN " + PERMISSION_LINKS_TABLE_NAME + " AS apl" +
                    " ON a.serial = apl.attendee" +
                    " LEFT JOIN " + PERMISSION_TABLE_NAME + " AS p" +
                    " ON p.serial = apl.permission");
        }

        query.sqlAppend(" WHERE a.active = 1");

        // make sure we dont include attendees with any null or empty name
        query.sqlAppend(" AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND a.last_name <> '' ");

        if (detailsDisplayTypes.length > 0) {
            // Types are wrapped in single quotes, so {"a","b"} becomes IN ('a','b').
            String join = TextUtils.join("','", detailsDisplayTypes);
            query.sqlAppend(" AND a." + DETAILS_DISPLAY_TYPE + " IN ('" + join + "')");
        }

        if (include != null) {
            query.sqlAppend(" AND a.serial IN (" + include + ")");
        }

        if (exist) {
            List<String> perm = Sync.getPermissions();
            String join = TextUtils.join("','", perm);
            query.sqlAppend(" AND (p.permission" +
                    " IN ('" + join + "')" +
                    " OR p.permission" +
                    " IS NULL)");
        }

        query.sqlAppend(" ORDER BY a.sort_order COLLATE NOCASE");

        return new SqlCursorLoader(context, query, db);
    }

    /**
     * Returns true only when both the permission table and the permission links table appear in
     * sqlite_master. Every loader and exist() use this to decide whether to add permission joins
     * and filters.
     */
    public static boolean permissionTablesExist() {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return false;
        }
        boolean exist = false;

        SQLiteStatement s = null;
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = \"table\" AND tbl_name = ?";
        try {
            // One compiled statement is reused: its single parameter is rebound to the second
            // table name before the second count query.
            s = db.compileStatement(sql);
            s.bindString(1, PERMISSION_TABLE_NAME);
            boolean exist1 = s.simpleQueryForLong() > 0;
            s.bindString(1, PERMISSION_LINKS_TABLE_NAME);
            boolean exist2 = s.simpleQueryForLong() > 0;

            if (exist1 && exist2) {
                exist = true;
            }
        } catch (SQLiteException e) {
            //nothing to do here
            return false;
        } finally {
            // The statement is closed on every path, including the early false return after an
            // SQLiteException is caught.
            if (s != null) {
                s.close();
            }
        }

        return exist;
    }

    /**
     * Reverse of getOriginalSerial_from_serial: returns the serial whose original_serial matches,
     * or -1 when the database is absent or nothing matches. String.valueOf turns a null argument
     * into the text "null", so a null lookup searches for that text.
     */
    public static long getSerial_from_originalSerial(String original_serial) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return -1;
        }

        SqlQuery query = new SqlQuery.Builder()
                .setProjection(new String[]{"serial"})
                .setTables(TABLE_NAME)
                .build();

        // single quotes inside the literal must be doubled
        query.sqlAppend(" WHERE original_serial = '" + String.valueOf(original_serial).replace("'", "''") + "'");

        long ret = -1;
        Cursor c = db.query(query.getSql());

        // When several rows match, the last one read wins.
        while (c.moveToNext()) {
            ret = c.getLong(0);
        }
        DatabaseUtil.closeCursor(c);

        return ret;
    }

    /**
     * Returns active, non-empty-named attendees whose search column contains the text, ordered by
     * a computed bonus descending and then by last name. search must not be null.
     * detailsDisplayTypes may be null or empty, in which case no type filter is added.
     */
    public static SqlCursorLoader searchAttendeesLoader(Context context, String search, String[] detailsDisplayTypes) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        final SqlQuery query = new SqlQuery();

        // double quotes inside the quoted search text must be doubled
        search = search.replace("\"", "\"\"");

        /**
         * Bonus computing is here to obtain the best fitted results.
         * It will compute and extra field (bonus) depending on the detected "position" of for input text.
         * The higher the bonus the better fitted is the result.
         * The text compared against is the "search" column of the attendee table.
         */
        StringBuilder bonus = new StringBuilder();
        //The top weight is given to the full match even with spaces (normally name and last name)
        bonus.append(String.format(" LIKE(\"%1$s\", search) * 300 + \n", search));
        //Weights if the user search is contained and its also the beginning of name or last name
        bonus.append(String.format(" LIKE(\"%1$s %%\", search) * 140 + \n", search));
        //Weight if the search string is contained and its the same for middle names
        bonus.append(String.format(" LIKE(\"%% %1$s %%\", search) * 120 + \n", search));
        //Weight if the search string is contained and its the same for the last name (this gives a higher chance to last name)
        bonus.append(String.format(" LIKE(\"%% %1$s\", search) * 80 + \n", search));
        //Just a wildcard for the search terms in the beginning.
        bonus.append(String.format(" LIKE(\"%1$s%%\", search) * 75 + \n", search));
        //Just a wildcard for the search terms in the end.
        bonus.append(String.format(" LIKE(\"%%%1$s\", search) * 50 + \n", search));
        //Just a wildcard for the search terms contained.
        bonus.append(String.format(" LIKE(\"%%%1$s%%\", search) * 25 ", search));

        //By default the custom search will check full matches anywhere
        StringBuilder customSearch = new StringBuilder();
        // SQLite's LIKE(X, Y) tests Y LIKE X and ignores ASCII case. With search "ann" and a
        // search column of "ann lee", the seven bonus terms give 0, 140, 0, 0, 75, 0 and 25, for
        // 240 in total, while this default condition keeps any row containing the whole text.
        customSearch.append(String.format("search LIKE \"%%%1$s%%\" \n", search));

        //now the not so wildcard searches:
        // If the search contains spaces it will return rows that individually match ANY of the terms.
        Pattern containsSpacesPattern = Pattern.compile("\\s");
        Matcher matcher = containsSpacesPattern.matcher(search);
        // When the text contains whitespace, each term adds another 25 to the bonus and an OR
        // condition, so a row matching any single term is returned. "ann lee" scores 500 against
        // "ann lee" (300+75+50+25 from the whole text plus 25+25 from the terms) but only 25
        // against "bob lee".
        if (matcher.find()) {
            //We split all the containing terms to make individual LIKE comparisons
            final String[] split = search.split("\\s");
            //replace the terms with the likes
            for (String s : split) {
                //the bonus for splitted terms is lower for individual terms.
                bonus.append(String.format(" + LIKE(\"%%%1$s%%\", search) * 25", s));
                //equivalent as the custom search pattern
                customSearch.append(String.format(" OR search LIKE \"%%%1$s%%\" \n", s));
            }
        }


        //Limit to users with permission
        final boolean exist = permissionTablesExist();
        // Both strings stay empty when the permission tables are missing, so no join or permission
        // condition is added.
        String scopedFilter = "";
        String joinPermission = "";
        if (exist) {
            List<String> perm = Sync.getPermissions();
            String join = TextUtils.join("','", perm);
            scopedFilter = " AND (p.permission" +
                    " IN ('" + join + "')" +
                    " OR p.permission" +
                    " IS NULL)";

            joinPermission = " LEFT JOIN " + PERMISSION_LINKS_TABLE_NAME + " AS apl ON a.serial = apl.attendee " +
                    " LEFT JOIN " + PERMISSION_TABLE_NAME + " AS p ON p.serial = apl.permission";
        }
        //Add the scoped filter by type if needed

        if (detailsDisplayTypes != null && detailsDisplayTypes.length > 0) {
            // The type condition is appended to the same filter string, after any permission
            // condition.
            String join = TextUtils.join("','", detailsDisplayTypes);
            scopedFilter += " AND " + DETAILS_DISPLAY_TYPE + " IN ('" + join + "')";
        }
        //construct
        String basicQuery = "SELECT DISTINCT " +
                "serial AS _id, first_name, last_name, picture_url, subtitle, bonus " +
                "FROM (SELECT *, " + bonus + " + 0 AS bonus " +
                " FROM  " + TABLE_NAME + " AS a " +
                joinPermission +
                " WHERE a.active = 1" +
                // make sure we dont include attendees with any null or empty name
                " AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND a.last_name <> ''" +
                " AND (" + customSearch + ")" +
                scopedFilter +
                " ORDER BY bonus DESC, last_name COLLATE NOCASE ASC";
        // A limit of -1 means no LIMIT clause. The configured text is parsed with -1 as the
        // fallback, and a configured 0 would give LIMIT 0 and an empty result.
        int limit = -1;
        String searchResultsLimit = CONFIG.searchResultsLimit();
        if (Util.hasValue(searchResultsLimit)) {
            limit = MathUtil.parseInteger(searchResultsLimit, -1);
        }
        // Closes the inner SELECT opened in the FROM clause, so the LIMIT applies to the outer
        // DISTINCT select.
        basicQuery += ")";
        if (limit > -1) {
            basicQuery += " LIMIT " + limit;
        }
        query.sqlAppend(basicQuery);
        // The full generated SQL is logged at verbose level.
        Log.v(TAG, "Search: " + basicQuery);

        return new SqlCursorLoader(context, query, db);
    }

    @Override
    protected void do_hydrate() {
        // Without a current database the object is marked not hydrated and the row query is
        // skipped.
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            mHydrated = false;
            return;
        }

        HYDRATE_QUERY.run(this);
    }

    @Override
    public SqlCursorLoader getDataExtensionsByKeyCursorLoader(String key) {
        // Returns an empty loader when there is no current attendee database, even in web mode.
        // Otherwise it picks one of three sources. In web mode it reads the aux table in
        // UserData's database. For the signed-in attendee with a non-empty Sync user value for the
        // key it builds a single synthetic row. Otherwise it reads the data_extensions table in
        // the attendee database.
        final Context context = Controller.getContext();
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        if (AuxAttendeeSyncApi.isDataExtensionFromWeb()) {
            return new SqlCursorLoader(
                    context,
                    getAuxDataExtensionsByKeySqlQuery(key),
                    UserData.getInstance().getdb()
            );
        }
        String s;
        // The assignment to s inside the condition runs only when this is the current attendee,
        // because && short-circuits.
        if ((AttendeeApi.getInstance().getCurrentAttendeeId() == this.serial()) &&
                (!TextUtils.isEmpty((s = Sync.getUserData(key))))) {
            // single quotes inside the literal must be doubled
            s = "'" + s.replace("'", "''");
            String detailsDisplayTitle = String.valueOf(getDetailsDisplayTitle(key)).replace("'", "''");
            SqlQuery query = new SqlQuery();
            // The synthetic row has nine columns in the same positions as
            // getDataExtensionsByKeySqlQuery. It holds _id 0, the value as both value and title,
            // and the display title as subtitle. It then has empty link, picture_url, type and
            // serial_ref, and 0 last.
            query.sqlAppend(
                    "SELECT 0 as _id, "
                            + s + "', "
                            + s + "', '"
                            + detailsDisplayTitle + "', '', '', '', '', 0"
            );
            return new SqlCursorLoader(context, query, db);
        }

        final SqlQuery dataExtensionsSqlQuery = getDataExtensionsByKeySqlQuery(key);
        return new SqlCursorLoader(Controller.getContext(), dataExtensionsSqlQuery, db);
    }

    /**
     * Returns a label for a data-extension key from the details_display options JSON of type 'a'.
     * It uses subtitle_txt when non-empty, else title_txt when non-empty, else the key itself. For
     * options {"title_txt":"Job"}, optString gives "" for subtitle_txt, so "Job" is returned.
     * Malformed JSON is logged and the key is returned.
     */
    private String getDetailsDisplayTitle (String dataExtensionKey) {
        String title = dataExtensionKey;
        String options;
        JSONObject jsonObject;
        SqliteDB db = Database.getDB();
        if (db != null) {
            SqlQuery query = new SqlQuery();
            query.sqlAppend("SELECT options FROM details_display WHERE type='a' AND data_extension_key = ?");
            query.sqlArgsAppend(dataExtensionKey);
            try (Cursor cursor = db.query(query)) {
                if (cursor.moveToFirst()) {
                    String options1 = cursor.getString(0);
                    if (!TextUtils.isEmpty(options1)) {
                        try {
                            jsonObject = new JSONObject(options1);
                            options = jsonObject.optString("subtitle_txt");
                            // The second test runs only when subtitle_txt is empty and reassigns
                            // options, so title receives whichever value made the condition true.
                            if (!TextUtils.isEmpty(options) || !TextUtils.isEmpty(options = jsonObject.optString("title_txt"))) {
                                title = options;
                            }
                        } catch (JSONException jsonException) {
                            Log.d(TAG, jsonException.getMessage());
                        }
                    }
                }
            }
        }

        return title;
    }

    @Override
    public String getDataExtensionByKey(String key) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return null;
        }

        String ret = super.getDataExtensionByKey(key);
        if (AuxAttendeeSyncApi.isDataExtensionFromWeb() && TextUtils.isEmpty(ret)) {
            ret = getAuxDataExtensionByKey(key);
        }

        if (TextUtils.isEmpty(ret) && (AttendeeApi.getInstance().getCurrentAttendeeId() == this.serial())) {
            String userData = Sync.getUserData(key);
            if (!TextUtils.isEmpty(userData)) {
                ret = userData;
            }
        }
        return ret;
    }

    /**
     * Reads the value column of the first aux row, which has the lowest sort_order. A failed query
     * is logged and yields null, as does an empty result.
     */
    public String getAuxDataExtensionByKey(String key) {
        Cursor cursor = null;
        String value = null;

        SqlQuery query = getAuxDataExtensionsByKeySqlQuery(key);
        try {
            cursor = UserData.getInstance().getdb().rawQuery(query.getSql(), query.getSqlArgs());
        } catch (Exception e) {
            Log.w(TAG, "getAuxDataExtensionByKey(" + key + ")");
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(1 /* value */);
            }
            cursor.close();
        }

        return value;
    }

    @Override
    public String picture_url() {
        // For the signed-in attendee, the profile's picture wins whenever a current profile
        // exists. Otherwise the stored URL from the base class is used.
        if (AttendeeApi.getInstance().isCurrentAttendee(this)) {
            Profile currentProfile = UserManagerExtKt.currentProfile(Product.getInstance().getAppComponent(UserManager.class));
            if (currentProfile != null) {
                return currentProfile.getPictureUrl();
            }
        }
        return picture_url_raw();
    }

    /**
     * The stored URL without the profile override, also used as the fallback by
     * picture_big_url_raw.
     */
    public String picture_url_raw() {
        return super.picture_url();
    }

    @Override
    public String picture_big_url() {
        if (AttendeeApi.getInstance().isCurrentAttendee(this)) {
            Profile currentProfile = UserManagerExtKt.currentProfile(Product.getInstance().getAppComponent(UserManager.class));
            if (currentProfile != null) {
                return currentProfile.getBigPictureUrl();
            }
        }
        return picture_big_url_raw();
    }

    /**
     * Uses the "picture_big_url" data extension when non-empty, else the stored small picture.
     * Because the lookup goes through getDataExtensionByKey, the aux table or user data can also
     * supply the value.
     */
    public String picture_big_url_raw() {
        String value = getDataExtensionByKey("picture_big_url");
        if (TextUtils.isEmpty(value)) {
            value = picture_url_raw();
        }

        return value;
    }

    @Override
    protected SqlQuery getDataExtensionsByKeySqlQuery(String key) {
        final SqlQuery query = new SqlQuery();
        query.sqlAppend(
                "SELECT sort_order as _id, " +
                        "value, " +
                        "title, " +
                        "subtitle, " +
                        "link, " +
                        "picture_url, " +
                        "'a', " +
                        "serial_ref, " +
                        "-1 " +
                        "FROM data_extensions WHERE " +
                        "key = ? AND " +
                        "serial_ref = ? " +
                        "ORDER BY sort_order"
        );

        query.sqlArgsAppend(key);
        query.sqlArgsAppend(Long.toString(serial()));

        return query;
    }

    /**
     * Aux rows are matched on key, on table_name equal to this type's short code, and on this
     * serial. The nine columns are the same as in the local query, but with real table_name and
     * serial values.
     */
    protected SqlQuery getAuxDataExtensionsByKeySqlQuery(String key) {
        final SqlQuery query = new SqlQuery();
        query.sqlAppend(
                "SELECT sort_order as _id, " +
                        "value, " +
                        "title, " +
                        "subtitle, " +
                        "link, " +
                        "picture_url, " +
                        "table_name, " +
                        "serial_ref, " +
                        "serial " +
                        "FROM aux_attendee_data WHERE " +
                        "key = ? AND " +
                        "table_name = ? AND " +
                        "serial_ref = ? " +
                        "ORDER BY sort_order"
        );

        query.sqlArgsAppend(key);
        query.sqlArgsAppend(getTypeShort());
        query.sqlArgsAppend(Long.toString(serial()));

        return query;
    }

    @Override
    protected SqlQuery getAllDataExtensionsSqlQuery() {
        // Returns every extension of this attendee across all keys. key is added as the second
        // column, so positions differ from the per-key queries.
        SqlQuery query = new SqlQuery();
        query.sqlAppend(
                "SELECT sort_order as _id, " +
                        "key, " +
                        "value, " +
                        "title, " +
                        "subtitle, " +
                        "link, " +
                        "picture_url, " +
                        "'a', " +
                        "serial_ref " +
                        "FROM data_extensions " +
                        "WHERE " +
                        "serial_ref = ? " +
                        "ORDER BY sort_order"
        );

        query.sqlArgsAppend(Long.toString(serial()));

        return query;
    }

    @Override
    public String categoriesCSV() {
        return "";
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getTypeShort() {
        return TYPE_SHORT;
    }

    @Override
    public boolean hasDetailDisplayTypeCol() {
        return true;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getNavPath() {
        return "/attendee";
    }

    @Override
    public boolean isFavorite() {
        // Favorite state is kept by AttendeeFavorites, keyed by this serial.
        return AttendeeFavorites.isFavorite(Controller.getContext(), mSerial);
    }

    @Override
    public int moveToNextStatus(Context context, int backupKey) {
        return AttendeeFavorites.moveToNextStatus(context, this, backupKey);
    }

    public String firstName() {
        // hydrate runs the row query on first use, which fills both names and the display name
        // together.
        hydrate();
        return mFirstName;
    }

    public String lastName() {
        hydrate();
        return mLastName;
    }

    public String job(Context context) {
        // Job and company go through the full fallback chain of getDataExtensionByKey.
        String job = getDataExtensionByKey("job");
        return job;
    }

    public String company() {
        return getDataExtensionByKey("company");
    }

    public AttendeeCategory getCategory(Context context) {
        return AttendeeCategory.getCategoryForAttendee(serial());
    }

    /**
     * Returns the serial of an active attendee holding the given value under the given
     * data-extension key, taking the first row when several match. It returns null when the
     * database is absent or nothing matches.
     */
    public static Long getAttendeeSerialFromDataExtension(Context context, String value, String dataExtensionKey) {
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) {
            return null;
        }

        SqlQuery sqlQuery = new SqlQuery();
        Long l = null;
        sqlQuery.sqlAppend("SELECT serial_ref FROM data_extensions JOIN " + TABLE_NAME + " ON serial = serial_ref AND active = 1" + " WHERE key = ? AND value = ?");

        sqlQuery.sqlArgsAppend(dataExtensionKey);
        sqlQuery.sqlArgsAppend(value);

        if (db != null) {
            try (Cursor cursor = db.rawQuery(sqlQuery.getSql(), sqlQuery.getSqlArgs())) {
                if (cursor != null && cursor.moveToFirst()) {
                    l =  Long.valueOf(cursor.getLong(0));
                }
            }
        }
        return l;
    }

    @Override
    public boolean exist() {
        final boolean exist = super.exist();
        if (!exist) {
            return false;
        }

        if (!permissionTablesExist()) {
            return true;
        }

        final SqlQuery query = new SqlQuery();
        query.sqlAppend(
                "SELECT p.permission" +
                        " FROM " + PERMISSION_TABLE_NAME + " p" +
                        " JOIN " + PERMISSION_LINKS_TABLE_NAME + " AS apl ON p.serial = apl.permission " +
                        "WHERE apl.attendee = ?"
        );
        query.sqlArgsAppend(Long.toString(serial()));

        // Starts true, so a missing database or an attendee without link rows stays visible.
        boolean bool_exist = true;
        SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db != null) {
            Cursor cursor = db.rawQuery(query.getSql(), query.getSqlArgs());
            // Only when link rows exist is the result reset to false, to be set back to true by
            // the first held permission.
            if (cursor.getCount() != 0) {
                List<String> perm = Sync.getPermissions();
                String t;
                bool_exist = false;
                while (cursor.moveToNext()) {
                    t = cursor.getString(0);
                    if (perm.contains(t)) {
                        bool_exist = true;
                        break;
                    }
                }
            }
            DatabaseUtil.closeCursor(cursor);
        }
        return bool_exist;
    }
}
