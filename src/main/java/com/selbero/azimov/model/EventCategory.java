/*
 * Reads event categories from the SQLite database and keeps the user's category selection in
 * Prefs. Each instance loads its name, picture URL and top filter reference lazily through
 * HYDRATE_QUERY. Static helpers build list and filter cursor loaders from concatenated SQL. The
 * selection is stored per top filter: getPrefNameKey appends the currently selected TopFilter
 * serial to PREF_NAME. So select, deselect and isSelected act on the set of whichever top filter
 * is selected when they run, and clearSelection removes the sets of the top filters it is given.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.R;
import com.selbero.azimov.listeners.BooleanRunnable;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.SQLException;

public class EventCategory extends Category {
    @SuppressWarnings("unused")
    private static final String TAG = "EventCategory";
    public static final String PREF_NAME = "com.selbero.azimov.model.EventCategory.SELECTED";
    public static final String KEY_SERIAL = "eventCategorySerial";
    public static final String TABLE_NAME = "event_category";
    public static final String TYPE = "event_categories";

    public EventCategory(long serial)
    {
        super(TABLE_NAME, serial);
    }

    private int top_filter_ref_;

    public static long getParentSerial(long serial) {
        return getParentSerial(TABLE_NAME, serial);
    }

    /**
     * Columns are read by position, so the SELECT list must stay in the order name, picture_url,
     * top_filter_ref; a missing picture_url stays null through the default passed to
     * SqliteDB.string.
     */
    static final DataObject.RowQuery HYDRATE_QUERY = new DataObject.RowQuery("SELECT name, picture_url, top_filter_ref FROM event_category WHERE serial = ?1") {
        @Override
        protected void onRow(DataObject dobj, Cursor cursor) throws SQLException {
            EventCategory obj = (EventCategory) dobj;
            obj.mName         = cursor.getString(0);
            obj.mPicture_url  = SqliteDB.string(cursor, 1, null);
            obj.top_filter_ref_  = cursor.getInt(2);
        }
    };

    /**
     * Removes one key for each serial returned by TopFilter.getTopFilterSerials(true); a selection
     * saved under a serial not in that list stays in Prefs.
     */
    public static void clearSelection(Context context) {
        // We now select on a per top filter basis. So remove all our prefs:
        for (long top_filter_serial : TopFilter.getTopFilterSerials(true)) {
            Prefs.getInstance().remove(getPrefNameKeyForTopFilterSerial(top_filter_serial));
        }
    }

    /**
     * Overwrites the current top filter's set with a comma list, for example {3, 7} becomes "3,7"
     * in HashSet order; an empty set stores "", which getSelected reads back as empty.
     */
    public static void setSelected(Context context, Set<Long> serials) {
        String values = TextUtils.join(",", serials);
        Prefs.getInstance().put(getPrefNameKey(context), values);
    }

    public static String getPrefNameKey(Context context) {
        return getPrefNameKeyForTopFilterSerial(TopFilter.getSelected(context));
    }

    /**
     * Plain concatenation, so top filter serial 5 gives PREF_NAME followed by "5".
     */
    public static String getPrefNameKeyForTopFilterSerial(long top_filter_serial) {
        return PREF_NAME + top_filter_serial;
    }

    /**
     * The set is re-read from Prefs on each call and written back only when the serial was absent,
     * so a repeated select writes nothing.
     */
    public static void select(Context context, long serial) {
        Set<Long> selected = getSelected(context);
        if (!selected.contains(serial)) {
            selected.add(serial);
            setSelected(context, selected);
        }
    }

    public static void deselect(Context context, long serial) {
        Set<Long> selected = getSelected(context);
        if (selected.contains(serial)) {
            selected.remove(serial);
            setSelected(context, selected);
        }
    }

    /**
     * A missing key yields "" and so an empty set; otherwise each comma token goes through
     * Long.valueOf, which throws NumberFormatException on a token that is not a number, such as
     * the empty token in "3,,7".
     */
    public static Set<Long> getSelected(Context context) {
        Set<Long> serialSet = new HashSet<>();
        String token = Prefs.getInstance().get(getPrefNameKey(context), "");
        if (token.length() > 0) {
            String tokens[] = token.split(",");
            for (String serial : tokens) {
                serialSet.add(Long.valueOf(serial));
            }

        }

        return serialSet;
    }


    public static boolean isSelected(Context context, long serial) {
        return getSelected(context).contains(serial);
    }

    @Override
    protected final void do_hydrate() {
        EventCategory.HYDRATE_QUERY.run(this);
    }

    public static String getName(long serial) {
        return getName(TABLE_NAME, serial);
    }

    /**
     * Cached under the Prefs key "EventCategoryisEmpty", and PrefsCache decides when the runnable
     * runs; db_double falls back to 0, which counts as empty.
     */
    public static boolean isEmpty(Context context) {
        return PrefsCache.getBoolean("EventCategory" + "isEmpty", new BooleanRunnable() {
            @Override
            public boolean run() {
                return DataObject.db_double("SELECT COUNT(*) FROM " + TABLE_NAME, 0d) == 0;
            }
        });
    }

    /**
     * hydrate() runs first so the field is filled by HYDRATE_QUERY; until then it holds the int
     * default 0.
     */
    public final int top_filter_ref() {
        hydrate();
        return top_filter_ref_;
    }

    public String description() {
        return this.getString("description");
    }

    @Override
    public String picture_url() {
        return this.getString("picture_url");
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getTypeShort() {
        return "ec";
    }

    /**
     * Adds the show_in_list test only when that column exists, then asks for per-category event
     * counts without the children column.
     */
    public static SqlCursorLoader getEventCategoriesCursorLoaderForList(Context context, long parentRef, long topFilterRef, String inCategorySerials, boolean showAllRow, String joinString) {
        String showInListTest = SqliteDB.fieldExists(Database.getDB(), "event_category", "show_in_list") ? " AND cat.show_in_list = 1" : "";
        return eventCategoriesCursorLoader(context, parentRef, topFilterRef, inCategorySerials, showAllRow, showInListTest, joinString, false, true);
    }

    /**
     * parentRef is matched against the top filter, through event_category_top_filter_links when
     * that table exists or else through cat.top_filter_ref; -1 skips the test. topFilterRef picks
     * the parent: -1 keeps only categories that are no descendant at depth > 0 in
     * event_category_closure, any other value keeps rows whose parent_ref equals it. Names must be
     * non-null and non-empty.
     */
    public static SqlCursorLoader getEventCategoriesCursorLoaderForFilter(Context context, long parentRef, long topFilterRef) {
        String whereClause = "";

        if (SqliteDB.fieldExists(Database.getDB(), "event_category", "show_in_filters")) {
            whereClause += " AND cat.show_in_filters = 1";
        }
        whereClause += " AND cat.name is not NUll AND cat.name !=''";

        String joinString = "";

        boolean supportsCategoryTopFilters = SqliteDB.tableExists(Database.getDB(), "event_category_top_filter_links");
        if (parentRef != -1 && supportsCategoryTopFilters) {
            joinString += " JOIN event_category_top_filter_links ON event_category_top_filter_links.event_category = cat.serial AND event_category_top_filter_links.top_filter = " + parentRef;
        }
        String top_filter_ref_portion = "";
        if (!supportsCategoryTopFilters && parentRef != -1) {
            top_filter_ref_portion = " AND (cat.top_filter_ref=" + parentRef + ") ";
        }
        String parent_portion = "";
        if (topFilterRef == -1) {
            parent_portion = " AND cat.serial not in ( select child_ref from event_category_closure where depth > 0)";
        } else {
            parent_portion = " AND cat.parent_ref = " + topFilterRef + " ";
        }

        // Columns are _id, num_events (always 0 here), name, picture_url, sort order, children
        // (comma list of direct child serials, null when none), then left image URL or ''; "ORDER
        // BY 5" sorts on IFNULL(sort_order, 0), then by name.
        String SELECT_CATEGORIES = "SELECT cat.serial AS _id, "
                + "0 as num_events, "
                + "cat.name, cat.picture_url, IFNULL(cat.sort_order, 0),"
                + "group_concat(DISTINCT child.serial) as children"
                + (SqliteDB.fieldExists("event_category", "left_image_url") ? " , cat.left_image_url" : ", ''")
                + " FROM event_category AS cat "
                + " LEFT JOIN event_category AS child ON child.parent_ref = cat.serial "
                + " LEFT JOIN event_event_category_links AS links ON cat.serial = links.event_category "
                + (joinString != null ? joinString : "") // JOIN with subclause
                + " WHERE 1 "
                + (top_filter_ref_portion != null ? top_filter_ref_portion : "")
                + (parent_portion != null ? parent_portion : "") // AND parent_ref = ?
                + (whereClause != null ? whereClause : "") // AND show_in_filters = 1
                + " GROUP BY cat.serial"
                + " ORDER BY 5 ASC, cat.name ASC";


        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend(SELECT_CATEGORIES);

        return new SqlCursorLoader(context, sqlQuery);
    }

    private static SqlCursorLoader eventCategoriesCursorLoader(Context context, long parentRef, long topFilterRef, String inCategorySerials, boolean showAllRow, String whereClause, String joinString, boolean includeSubCatCount, boolean countEvents) {

        SqlQuery sqlQuery = eventCategoriesQuery(context, parentRef, topFilterRef, inCategorySerials, showAllRow, whereClause, joinString, includeSubCatCount, countEvents);

        return new SqlCursorLoader(context, sqlQuery);
    }

    /**
     * Top filter handling matches the filter loader, but children are chosen through the closure
     * table: when topFilterRef is not -1, cat needs a closure row with that parent at depth 1. The
     * ecc2 join expands cat to the categories below it, and links gathers their events, so with
     * countEvents num_events is the number of distinct events in that subtree.
     */
    private static SqlQuery eventCategoriesQuery(Context context, long parentRef, long topFilterRef, String inCategorySerials, boolean showAllRow, String whereClause, String joinString, boolean includeSubCatCount, boolean countEvents) {
        boolean supportsCategoryTopFilters = SqliteDB.tableExists(Database.getDB(), "event_category_top_filter_links");
        if (parentRef != -1 && supportsCategoryTopFilters) {
            joinString = (joinString != null ? joinString : "");
            joinString += " JOIN event_category_top_filter_links ON event_category_top_filter_links.event_category = cat.serial AND event_category_top_filter_links.top_filter = " + parentRef;
        }

        String top_filter_ref_portion = "";
        if (!supportsCategoryTopFilters && parentRef != -1) {
            top_filter_ref_portion = " AND (cat.top_filter_ref=" + parentRef + ") ";
        }
        String parent_portion = "";
        if (topFilterRef == -1) {
            parent_portion = " AND cat.serial not in ( select child_ref from event_category_closure where depth > 0)";
        } else {
            parent_portion = " AND ecc.parent_ref=" + topFilterRef + " AND  ecc.depth = 1 ";
        }

        // Supplies the same seven columns so the UNION lines up: id -1, the count of all events,
        // the localized "all" label, an empty picture, sort value -1, 0 children and an empty left
        // image. The final ORDER BY covers the whole UNION, so -1 puts this row ahead of
        // categories sorted at 0 or above.
        String ALL_ROW = "SELECT -1 as _id, "
                + "(SELECT COUNT(serial) FROM event), "
                + "'" + context.getString(R.string.all) + "' as name, "
                + "'', -1, 0, ''";

        // With serials such as "3,7", links2 finds the other category links of each counted event,
        // and only events also linked to category 3 or 7 stay in the count; an empty string drops
        // both the join and the test.
        String inCategorySerialString = TextUtils.isEmpty(inCategorySerials) ? "" : " AND links2.event_category IN (" + inCategorySerials + ") ";
        // The child join is added only along with this column, so when includeSubCatCount is false
        // the constant 0 fills the slot and no child rows multiply the event join.
        String childListColumn = includeSubCatCount ? "group_concat(child.serial) as children" : " 0";
        String SELECT_CATEGORIES = "SELECT cat.serial AS _id,"
                + (countEvents ? " count(distinct(links.event)) as num_events," : "0 as num_events,")
                + " cat.name, cat.picture_url, IFNULL(cat.sort_order, 0),"
                + childListColumn
                + (SqliteDB.fieldExists("event_category", "left_image_url") ? " , cat.left_image_url" : ", ''")
                + " FROM event_category AS cat "
                + (includeSubCatCount ? " LEFT JOIN event_category AS child ON child.parent_ref = cat.serial " : "")
                + " LEFT JOIN event_category_closure AS ecc ON ecc.child_ref = cat.serial "
                + " LEFT JOIN event_category_closure AS ecc2 ON ecc2.parent_ref = ecc.child_ref "
                + " LEFT JOIN event_event_category_links AS links ON ecc2.child_ref = links.event_category "
                + (TextUtils.isEmpty(inCategorySerials) ? "" : " LEFT JOIN event_event_category_links AS links2 ON links2.event = links.event ")
                + (joinString != null ? joinString : "") // JOIN with subclause
                + " WHERE 1 "
                + (top_filter_ref_portion != null ? top_filter_ref_portion : "")
                + (parent_portion != null ? parent_portion : "") // AND parent_ref = ?
                + (whereClause != null ? whereClause : "")
                + inCategorySerialString
                + " GROUP BY cat.serial"
                + " ORDER BY 5 ASC, cat.name ASC";


        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend(showAllRow ? ALL_ROW + " UNION " + SELECT_CATEGORIES : SELECT_CATEGORIES);
        return sqlQuery;
    }

    /**
     * serialsSQLString goes straight into IN (...), so it must already be a comma list such as
     * "3,7".
     */
    public static Cursor eventCategoriesForSerials(String serialsSQLString) {
        return Database.getDB().query("SELECT serial AS _id, name "
                + " FROM event_category WHERE serial in (" + serialsSQLString + ") "
                + " ORDER BY name");
    }

    /**
     * Reads the single COUNT row; on any Throwable the error is logged and 0 is returned.
     */
    public final int event_categories_types() {
        int types = 0;
        try {
            Cursor c = Database.getDB().query("SELECT COUNT(event_type) FROM event_categories_types_link WHERE event_category = " + serial());
            while (c.moveToNext())
                types = c.getInt(0);
            c.close();
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_types( " + serial() + " )", e.toString());
        }
        return types;
    }

    /**
     * One row per distinct top_category with the number of categories sharing it; null on any
     * error, and the caller closes the cursor.
     */
    public final Cursor event_categories_top() {
        try {
            return Database.getDB().query("SELECT DISTINCT(ec.top_category), (SELECT COUNT(ecc.serial) FROM event_category ecc WHERE ec.top_category=ecc.top_category) AS count, top_filter_ref FROM event_category AS ec ORDER BY 1");
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_top()", e.toString());
            return null;
        }
    }

    /**
     * LIKE lets % and _ in the argument act as wildcards, and a null argument is concatenated as
     * the text null; returns null on error.
     */
    public final Cursor event_categories_name(String top_category) {
        try {
            // Escape quotes so the value stays inside the SQL string literal
            String escaped = top_category == null ? null : top_category.replace("'", "''");
            return Database.getDB().query("SELECT name, serial FROM event_category WHERE top_category LIKE '" + escaped + "' ORDER BY 1");
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_name()", e.toString());
            return null;
        }
    }

    public final Cursor event_categories_serial() {
        try {
            return Database.getDB().query("SELECT serial FROM event_category");
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_serial()", e.toString());
            return null;
        }
    }
}
