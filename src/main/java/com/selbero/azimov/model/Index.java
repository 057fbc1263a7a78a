/*
 * Wraps one row of the event_type table, an index entry that groups events, and answers questions
 * about it by querying the app's SQLite database. Most event lookups first try the direct
 * event.event_type column and fall back to the event_event_type_links table when that gives
 * nothing. Row fields come from a static row query that is built once on first hydrate and shared
 * by all instances; the list projection is another static, built on first use. Static helpers
 * build navigation bundles, category and index cursors, and SqlCursorLoader queries whose SQL
 * depends on CONFIG flags and on which optional tables and columns exist.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.DataObjectStatus;
import com.selbero.azimov.model.userData.IndexFavorites;
import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Projection;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import net.sqlcipher.SQLException;

/**
 * This class is used as the base for the index details
 */
public class Index extends EventObj {

	private static final String TAG = "Index";

	/**
	 * Table name for every instance; also passed to the column-existence checks in the hydrate
	 * query and in getProjectionIndex.
	 */
	public static final String TABLE_NAME = "event_type";
	public static final String LEGACY_TYPE = "event_type";
   
    public static final String TYPE_SHORT = "et";
	public static final String TYPE = "index";

	@Override
	public String getNavPath()
	{
		return "/index";
	}

    @Override
    public String getTableName()
    {
        return "event_type";
    }

    @Override
    public String getType()
    {
        return "event_type";
    }

    @Override
    public String getTypeShort()
    {
        return TYPE_SHORT;
    }

	/**
	 * A null serial returns false without touching the database; otherwise a temporary Index is
	 * built and the inherited exist() does the check.
	 */
	public static boolean exists(final Long serial)
	{
		if (serial == null)
			return false;
		return new Index(serial).exist();
	}

	/**
	 * Bundle key for the index serial
	 */
	public static final String KEY_SERIAL = "com.selbero.azimov.model.Index.KEY_SERIAL";

	public Index(long serial) {
		// The table name goes to the superclass, which uses it for generic field reads such as
		// getString and getInt.
		super(serial, "event_type");
    }

    /**
     * Set only by the hydrate query, so read it through top_filter_ref(), which hydrates first.
     */
    private int mTopFilterRef;
    
    /**
     * The shared query must exist before it runs, so initHydrateQuery is called on every hydrate;
     * it returns at once after the first build.
     */
    @Override
    protected void do_hydrate()
    {
        initHydrateQuery();
        HYDRATE_QUERY.run(this);
    }
    
    /**
     * Static, so the SQL and its column-existence part are built once and reused for every Index.
     */
    private static DataObject.RowQuery HYDRATE_QUERY;

    private void initHydrateQuery()
    {
        if (HYDRATE_QUERY != null)
            return;
        // The fourth column comes from SqliteDB.fieldExistsOrDefaultSql, called with the table,
        // the favoritable column, a default of 1 and the qualified column, so the query can also
        // run on schemas that lack that column.
        HYDRATE_QUERY = new DataObject.RowQuery(
                "SELECT et.name, et.picture_url, et.top_filter_ref, "
                        + SqliteDB.fieldExistsOrDefaultSql(TABLE_NAME, "favoritable", "1", "et.favoritable")
                        + " FROM event_type AS et WHERE et.serial = ?1")
        {
            @Override
            protected void onRow(DataObject object, Cursor c) throws SQLException
            {
                // The query only ever runs from do_hydrate with this, so the cast always holds.
                final Index index = (Index) object;
                index.mName = c.getString(0);
                // The picture URL goes through SqliteDB.string with a null default, while the name
                // is read straight from the cursor.
                index.mPicture_url = SqliteDB.string(c, 1, null);
                index.mTopFilterRef = c.getInt(2);
                // Favoritable only when the fourth column is exactly 1; any other value gives
                // false.
                index.mFavoritable = c.getInt(3) == 1;
                
            }
        };
    }
    
    /**
	 * @return the address
	 */
	public String getAddress()
	{
		// Read through the generic row accessor rather than the hydrate query, so it is not cached
		// in a field.
		return getString("address");
	}
	

	/**
	 * Extra written by getIndexDetailBundleFromEventSerial to record which event the index details
	 * were opened from.
	 */
	public static final String KEY_EVENT_SERIAL_COME_FROM = "com.selbero.azimov.model.Index.KEY_EVENT_SERIAL_COME_FROM";


    public static void launchIndexDetailsDialogFragment(long serialFeed) {	    
        // Builds a throwaway Index just to call the inherited openDetails;
        // launchDetailsPageFromIndexSerial delegates here.
        new Index(serialFeed).openDetails();
    }

    public static void launchDetailsDialogFragmentFromEventSerial(final long eventSerial) 
    {
    	// Posts an Event, not an Index, so the details shown are those of the event.
    	ReplaceInfoUtil.post(new Event(eventSerial));
	}

    /**
     * Looks up the event's index and then picks a bundle. If isLaunchingEventDetails says so, the
     * bundle holds only the event serial. Otherwise it holds the index serial plus the origin
     * event: event 42 whose index is 7 gives KEY_SERIAL=7 and KEY_EVENT_SERIAL_COME_FROM=42.
     */
    public static Bundle getIndexDetailBundleFromEventSerial(final long eventSerial) 
    {
    	final long feedSerial = Event.getIndexSerial(eventSerial);
    	Bundle b;
    	
    	if (isLaunchingEventDetails(eventSerial, feedSerial))
    	{
			b = new Bundle();
			// The event key is written as a literal string, so readers of this bundle must use
			// exactly that text.
			b.putLong("com.selbero.azimov.model.Event.KEY_SERIAL", eventSerial);
    	}
    	else
    	{
    		b = getIndexDetailBundle(feedSerial);
    		b.putLong(KEY_EVENT_SERIAL_COME_FROM, eventSerial);
    	}
    	return b;
    }
    
	public static Bundle getIndexDetailBundle(long serialFeed) {
	    
	    // Holds only KEY_SERIAL; callers add further extras themselves, as
	    // getIndexDetailBundleFromEventSerial does.
	    Bundle bundle = new Bundle();
	    bundle.putLong(KEY_SERIAL, serialFeed);
	    return bundle;
	}

	public static String getOriginalSerial_from_serial(long serial)
    {
        // The serial is put into the SQL as a quoted string; null is returned through db_ascii's
        // default when there is no row. getOriginalSerialFromSerial runs the same query.
        return Index.db_ascii("SELECT original_serial FROM event_type WHERE serial = '" + serial + "'", null);
    }

    public static void launchDetailsPageFromIndexSerial(long serialFeed)
    {
    	launchIndexDetailsDialogFragment(serialFeed);
    }

    /**
     * Handles placeholders of type "event" by putting in the dbField value of this index's first
     * event; all other types, and indexes with no event (serial of 0 or less), go to the
     * superclass.
     */
    @Override
	protected String parseSplitMatch(String theText, Map<String, String> formatting, String match, String tag,
			String type, String dbField, boolean encode) {
		if (type.equals("event"))
		{
			final long serial = this.firstEventSerial();
			if (serial > 0)
			{
				String replace = new Event(serial).getString(dbField);
				String prefix;

				if (formatting != null)
				{
					prefix = formatting.get(tag);
					// The prefix is used as a regular expression, so every match is removed: with
					// "@" for this tag, "@conf" becomes "conf".
					if (!TextUtils.isEmpty(prefix))
						replace = replace.replaceAll(prefix, "");
				}

				if (encode)
				{
					try {
						// On an encoding failure the error is logged and the value goes in
						// unencoded.
						replace = URLEncoder.encode(replace, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.e(TAG, "parseMatch", e);
					}
				}

				// String.replace swaps every literal occurrence of the placeholder, not just the
				// first.
				return theText.replace(match, replace);
			}
		}

		return super.parseSplitMatch(theText, formatting, match, tag, type,
				dbField, encode);
	}

    /* DATA ACCESS */
    /**
     * number of events connected with this feed
     */
    public int eventCount()
    {
        // Counts link rows only, so events tied through event.event_type alone are not counted;
        // 0.0 is the fallback passed to db_double.
        String sql = "SELECT COUNT(*) FROM event_event_type_links WHERE event_type=" + serial();
        return db_double(sql, 0.0).intValue();
    }

    /**
     * Returns the next event for this feed, or the last event. Basically next session
     * Note that even if this is an index this will return an NON-index attatched to it
     * @return The next or last past event related to this feed
     */
    public int nextOrFirstEvent() {
        // Stays -1 when no linked event is found or the query throws.
        int serial = -1;
        Cursor c = null;

        // time_diff is now minus start in seconds, so future events have negative values and
        // future is 1 for them. Ordering by future DESC, then time_diff DESC, picks the upcoming
        // event closest to now (-60 beats -3600). With no future events it picks the largest
        // positive time_diff, which is the earliest-starting past event. Only link-table events
        // are considered.
        String sql = "SELECT DISTINCT link.event AS _id, " +
        			"(STRFTIME('%s','now') - STRFTIME('%s', event.time_start)) AS time_diff, " + 
        			" ((STRFTIME('%s','now') - STRFTIME('%s', event.time_start)) < 0) AS future " +
        			" FROM event_event_type_links AS link " +
        			" JOIN event ON link.event = event.serial" +
        			" WHERE link.event_type = ?1 " +
        			" ORDER BY future DESC, time_diff DESC LIMIT 1";

        try {
            c = Database.getDB().query(sql, new String[]{String.valueOf(serial())});
            if (c != null) {
                // LIMIT 1 means a hit always has exactly one row; anything else leaves -1.
                if (c.getCount() == 1 && c.moveToFirst()) {
                    serial = c.getInt(0);
                }
                c.close();
            }

        }
        catch (Throwable t) {
            Log.e("Index.nextOrFirstEvent()", t.toString());
        }

        return serial;
    }

    /**
     * Tries the direct event.event_type column first and then the link table, where the
     * earliest-starting event wins. The value goes through intValue, so serials above the int
     * range are cut.
     */
    public long firstEventSerial()
    {
    	String sql = "SELECT serial FROM event WHERE event_type=" + serial();
    	long serial = db_double(sql, -1.0).intValue();
    	
    	//have to distinguish between an db_error and a non existin field
    	if (serial != 0 && serial != -1)
    		return serial;
    	
    	
    	sql = "SELECT DISTINCT event.serial FROM event JOIN event_event_type_links AS link ON link.event = event.serial WHERE link.event_type = " + serial() + " ORDER BY event.time_start ASC LIMIT 1";
    	
    	return db_double(sql, -1.0).intValue();  		
    }
    
    public String eventTimeStartFirst()
    {
        // Earliest direct start time. Null or empty moves on to the link table, and if both find
        // nothing the result is null.
        String sql = "SELECT time_start FROM event WHERE event_type=" + serial() + " ORDER BY 1 ASC";
        String timeStart = dbString(sql, null);

        if (TextUtils.isEmpty(timeStart))
        {
            sql = "SELECT DISTINCT event.time_start FROM event JOIN event_event_type_links AS link ON link.event = event.serial WHERE link.event_type = " + serial() + " ORDER BY 1 ASC LIMIT 1";
            timeStart = dbString(sql, null);
        }

        return timeStart;
    }

    public String eventTimeStopFirst()
    {
        // Sorted on time_stop itself, so this is the earliest stop time, which need not belong to
        // the event that starts first.
        String sql = "SELECT time_stop FROM event WHERE event_type=" + serial() + " ORDER BY 1 ASC";
        String timeStop = dbString(sql, null);

        if (TextUtils.isEmpty(timeStop))
        {
            sql = "SELECT DISTINCT event.time_stop FROM event JOIN event_event_type_links AS link ON link.event = event.serial WHERE link.event_type = " + serial() + " ORDER BY 1 ASC LIMIT 1";
            timeStop = dbString(sql, null);
        }

        return timeStop;
    }

    public String event_timedisplay()
    {
        // Uses the direct event.event_type column only, with no link-table fallback; null when
        // nothing matches.
        String sql = "SELECT time_display FROM event WHERE event_type=" + serial() + " ORDER BY time_start ASC";
        return dbString(sql, null);
    }

    public int event_type_category_ref()
    {
        // Generic row read with 0 as the default when the value is absent.
        return getInt("event_type_category_ref", 0);
    }

    @Override
    @Deprecated
    public Cursor categories()
    {
        // Rows hold distinct category serials as _id. The caller owns and closes the cursor, and
        // it is null if the query throws.
        Cursor c = null;
        try {
            c = Database.getDB().query("SELECT DISTINCT event_type_category as _id FROM event_type_event_type_category_links where event_type = ?1", new String[]{String.valueOf(serial())});
        }
        catch (Throwable t) {
            Log.e("Index.categories()", t.toString());
        }
        return c;
    }

    public Cursor similar()
    {
        Cursor c = null;
        try {
            // Up to three random other indexes that share at least one category with this one; ?1
            // is bound once and used in both places. No DISTINCT is applied, so an index sharing
            // two categories can take two of the three rows.
            c = Database.getDB().query("SELECT links.event_type FROM event_type_event_type_category_links AS links JOIN event_type AS evtp WHERE links.event_type = evtp.serial AND links.event_type != ?1 AND links.event_type_category IN (SELECT DISTINCT event_type_category FROM event_type_event_type_category_links WHERE event_type = ?1) ORDER BY random() LIMIT 3", new String[]{String.valueOf(serial())});
        }
        catch (Throwable t) {
            Log.e("Index.similar()", t.toString());
        }
        return c;
    }

    /**
     * Returns the top filter ref for this feed
     * @return The top filter ref
     */
    public int top_filter_ref() {
        // Hydrates first, because mTopFilterRef is only set by the hydrate query.
        hydrate();
    	return mTopFilterRef;
    }

    public String hashtag() {
        return getString("hashtag", "");
    }
    
    public int venueRef()
    {
        // Raw column value with -1 when it is absent; venue() adds the fallback through the
        // events.
        return this.getInt("venue_ref", -1);
    }

    /**
     * Returns the venue ref, or the single venue shared by all events of this feed
     */
    public int venue() {
        // When venue_ref is -1 and all direct events that have a venue use exactly one distinct
        // venue, that venue is returned. Events all at venue 5 give 5; events at 5 and 6 give a
        // count of 2 and keep -1. Only the direct event.event_type column is checked.
        int serial = this.getInt("venue_ref", -1);
        if (serial == -1
				&& Database.getDB().getInt("event", "count(distinct venue)", "event_type= ?1", new String[]{String.valueOf(mSerial)}, TABLE_NAME, null, null, 0) == 1
				) 
        {
        	serial = Database.getDB().getInt("event", "venue", "event_type = ?", new String[]{String.valueOf(mSerial)}, null, null, null, -1);
        }
        return serial;
    }

    @Override
    public boolean isFavorite()
    {
        // The favorite state lives in IndexFavorites, keyed by serial, and is not a column of this
        // row.
        return IndexFavorites.isFavorite(Controller.getContext(), mSerial);
    }

    @Override
    public void setFavorite(Context context) {
        // The context argument is not passed on; IndexFavorites receives only this index, as it
        // also does in removeFavorite.
        IndexFavorites.addIndex(this);
    }

    @Override
    public void removeFavorite(Context context) {
        IndexFavorites.deactivateIndex(this);
    }

    @Override
    public int moveToNextStatus(Context context, int status) {
        return IndexFavorites.moveToNextStatus(context,this, status);
    }

    public static SqlCursorLoader favorites(Context context) {
        return IndexFavorites.getIndexesCursorLoader(context);
    }
    
    @Override
    public String picture_big_url() {
        return  getString("picture_big_url");
    }

    public String email_link() {
        // Checks the column first, so on schemas without email the result is null rather than a
        // generic read of a missing field; contact_email_link works the same way.
        if (SqliteDB.fieldExists(Database.getDB(), "event_type", "email"))
            return  getString("email");
        else
            return null;
    }

    public String contact_email_link() {
        if (SqliteDB.fieldExists(Database.getDB(), "event_type", "contact_email"))
            return  getString("contact_email");
        else
            return null;
    }

    public String phone() {
        // Empty string rather than null when there is no phone.
        return  getString("phone", "");
    }

    @Override
    public int parentRef() {
        // Parent found through the index-to-index link table with this index as the child; -1 when
        // there is none, and db_int decides which row is used when there are several.
        String sql = "SELECT event_type_parent from event_type_event_type_links WHERE event_type_child = " + serial();
        return db_int(sql, -1);
    }

    /**
     * Return a Cursor with event types related to the event_category serials provided as parameters
     * @param event_category_serials
     * @return A Cursor with event types
     */
    public static Cursor event_types(String event_category_serials, int limit) {
        Cursor c = null;
        try {

            StringBuilder queryBuilder = new StringBuilder();

            queryBuilder.append("SELECT ec.event_type AS _id, ec.event_category FROM event_categories_types_link ec JOIN event_type e ON e.serial=ec.event_type WHERE ec.event_category in ( ").append(event_category_serials).append(" )  ORDER BY e.name_index, e.name COLLATE NOCASE");

            if (limit > 0)
                queryBuilder.append(" LIMIT ").append(limit);

            c = Database.getDB().query(queryBuilder.toString());

        }
        catch (Throwable t) {
            Log.e("Index.eventTypes(event_category_serials)", t.toString());
        }
        return c;
    }

    public static Cursor event_types(String event_category_serials) {
       return event_types(event_category_serials, 0);
    }

    /**
     * A value of -1 for either argument removes that constraint; "1" is an always-true WHERE term.
     * Category 4 with top filter 2 joins the link table with category 4 AND top_filter_ref=2,
     * while -1 for both lists every index.
     */
    public static Cursor event_types(int event_category_serial, int top_filter_ref) {
        Cursor c = null;
        try {
            String filter = "1";
            if (top_filter_ref != -1L) filter = "top_filter_ref=" + top_filter_ref;

            if (event_category_serial == -1L) {
                c = Database.getDB().query("SELECT serial AS _id FROM event_type WHERE " + filter + " ORDER BY name_index, name COLLATE NOCASE", null);
            }
            else {
                c = Database.getDB().query("SELECT ec.event_type AS _id, ec.event_category FROM event_categories_types_link ec JOIN event_type e ON e.serial=ec.event_type WHERE ec.event_category = " + event_category_serial+" AND " + filter + " ORDER BY e.name_index, e.name COLLATE NOCASE");
            }
        }
        catch (Throwable t) {
            Log.e("Index.eventTypes(event_Category_serial, topfilter_serial)", t.toString());
        }
        return c;
    }

    /**
     * Returns the # of event linked to this Index, using requested date ranges
     * @param startDate (optional) Start date to use, that acts as a lowerbound
     * @param endDate (optional) End date to use, that acts as an upperbound
     * @return The # of event
     */
    public final int numEvents(Date startDate, Date endDate)
    {
        int num_events = 0;
        Cursor c = null;

        String dates = "";
        try {

            if (startDate != null) {
                if (endDate != null) {
                    dates = "(event.time_start between '"+SqliteDB.datetime(startDate)+"' and '"+SqliteDB.datetime(endDate)+"' or event.time_stop between '"+SqliteDB.datetime(startDate)+"' and '"+SqliteDB.datetime(endDate)+"')";
                }
                else {
                    dates = "(event.time_start > '"+SqliteDB.datetime(startDate) + "' or '" + SqliteDB.datetime(startDate) + "' between event.time_start and event.time_stop)";
                }
            }

            //Query db direct if link between event and Event Type
            String sql = "SELECT COUNT(serial) "+
                         " FROM event " +
                         " WHERE event_type = ?1 " +
                        (dates.length() > 0 ? " AND " : "") + dates +
                         " ORDER BY time_start";
            c = Database.getDB().query(sql, new String[]{ Long.toString(serial()) });
            if (c != null) {
                if (c.getCount() == 1 && c.moveToFirst()) {
                    num_events = c.getInt(0);
                }
                else num_events = 0;
                c.close(); c = null;
            }

            // A direct count above zero wins, and the more costly link-table join is skipped.
            if (num_events > 0) return num_events;

            //Query db as links only, has performance implications (serial, time_start )
            sql = "SELECT COUNT(distinct links.event) " +
                  "FROM event_event_type_links as links " +
                  "JOIN event ON links.event = event.serial " +
                  " WHERE links.event_type = ?1" +
                  (dates.length() > 0 ? " AND " : "") + dates+
                  " ORDER BY event.time_start";
            c = Database.getDB().query(sql, new String[]{ Long.toString(serial()) });
            if (c != null) {
                if (c.getCount() == 1 && c.moveToFirst()) {
                    num_events = c.getInt(0);
                }
                c.close(); c = null;
            }
        }
        catch (Throwable t) {
            Log.e("Index.events()" ,t.toString());
        }
        
        return num_events;
    }
    
    public final SqlCursorLoader eventsCursorLoader(Context context)
    {    	
    	// Builds a loader over link-table events with their venue and the venue's main parent. The
    	// optional category-color joins are added only when CONFIG enables them and the
    	// background_color column exists; without the LEFT option they are inner joins, which drop
    	// events that have no colored category.
    	final SqlQuery q = new SqlQuery();
    	// The Allowed table is optional, so its column, join and visibility filter are all added
    	// only when it exists.
    	boolean hasAllowed = SqliteDB.tableExists(Database.getDB(), "Allowed");
    	final String allowed = hasAllowed ? ", allowed" : "";
    	q.sqlAppend("SELECT DISTINCT " + Event.getProjectionEvents().columnsSql() + allowed +" FROM event");
    	q.sqlAppend(" JOIN event_event_type_links ON event_event_type_links.event = event.serial");
    	q.sqlAppend(" LEFT JOIN venue ON event.venue = venue.serial");
        q.sqlAppend(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

        if(CONFIG.enableCategoryColorInSchedule() && SqliteDB.fieldExists(Database.getDB(), "event_category", "background_color"))
        {
            if(CONFIG.categoryColorInScheduleAllowLeftJoin())
                q.sqlAppend(" LEFT");

            q.sqlAppend(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");

            if(CONFIG.categoryColorInScheduleAllowLeftJoin())
                q.sqlAppend(" LEFT");

            q.sqlAppend(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
        }
    	if (hasAllowed)
    	{
    		q.sqlAppend(" LEFT JOIN Allowed AS allowed ");
    		q.sqlAppend(" ON allowed.id = event.serial AND allowed.type = 'event'");
    	}
    	//hide private sessions
    	q.sqlAppend(" LEFT JOIN type_event_links AS typeEventLinks ON typeEventLinks.event_id = event.serial "); 
    	q.sqlAppend(" LEFT JOIN type AS typeTable ON typeTable.id = typeEventLinks.type_id ");
    	
    	q.sqlAppend(" WHERE event_event_type_links.event_type = ?");
    	// IS NOT keeps events with no type link, whose typeTable.name is NULL, and drops only
    	// those typed 'Private Session'.
    	q.sqlAppend(" AND typeTable.name IS NOT 'Private Session' ");
    	
    	if (hasAllowed)
    		q.sqlAppend(" AND (allowed != " + DataObjectStatus.invisible.getColumnValue() + " OR allowed IS NULL)");

    	// Grouping by serial merges the extra rows that the category and type joins create for
    	// events with several links.
    	q.sqlAppend(" GROUP BY event.serial");
    	q.sqlAppend(" ORDER BY event.time_start");
    	
    	// This is the only bound argument, matching the single ? in the WHERE clause.
    	q.sqlArgsAppend(Long.toString(this.serial()));
    	
    	return new SqlCursorLoader(context, q);
    }

	/**
	 * Uses the same date clause as numEvents. A non-empty direct result is returned at once;
	 * otherwise the link-table query runs. Its first column is named _id, whereas the direct
	 * query's column is serial. The result is null if either query throws.
	 */
	public final Cursor events(Date startDate, Date endDate) {
		Cursor c = null;
		try {
			String dates = "";
			if (startDate != null)
			{
				if (endDate != null)
				{
					dates = "(event.time_start BETWEEN '"
							+ SqliteDB.datetime(startDate) + "' AND '"
							+ SqliteDB.datetime(endDate) + "' OR event.time_stop BETWEEN '"
							+ SqliteDB.datetime(startDate) + "' AND '"
							+ SqliteDB.datetime(endDate) + "')";
				} else
				{
					dates = "(event.time_start > '"
							+ SqliteDB.datetime(startDate)
							+ "' OR '"
							+ SqliteDB.datetime(startDate)
							+ "' BETWEEN event.time_start AND event.time_stop)";
				}
			}

			// Query db direct if link between event and Event Type
			String sql = "SELECT serial, "+
						 " time_start "+
						 "FROM event " +
						 "WHERE event_type = ?1 " +
						 (dates.length() > 0 ? " AND " : "") + dates +
						 " ORDER BY time_start";
			c = Database.getDB().query(sql, new String[]{Long.toString(serial())});

			if (c != null && c.getCount() > 0) return c;
			sql = "SELECT links.event as _id, event.time_start " +
					"FROM event_event_type_links as links " +
					"JOIN event ON links.event = event.serial " +
					" WHERE links.event_type = ?1" +
					(dates.length() > 0 ? " AND " : "") + dates+
					" ORDER BY event.time_start";
			c = Database.getDB().query(sql, new String[]{Long.toString(serial())});
		}
		catch (Throwable t) {

			Log.e("Index.events()" ,t.toString());
			c = null;

		}
		return c;
	}

	public final Cursor events() {
		return events(null, null);
	}

	
	/**
	 * Public and static, but null until getProjectionIndex first builds it.
	 */
	public static Projection PROJECTION_INDEX;
	
	/**
	 * Correlated subquery that joins all category names of the current event_type row with ", "
	 * into the column event_type_category__name.
	 */
	private static final String CATEGORIES_SQL = "(SELECT" +
    		" GROUP_CONCAT(event_type_category.name, ', ')" +
    		" FROM event_type et" +
    		" LEFT JOIN event_type_category ON event_type_category.serial = event_type_event_type_category_links.event_type_category" +
            " JOIN event_type_event_type_category_links ON et.serial = event_type_event_type_category_links.event_type" +
    		" WHERE et.serial = event_type.serial) event_type_category__name";
	
	
	/**
	 * The base columns include event_type_event_type_category_links.group_name, so every query
	 * using this projection must join that table, as both index loaders do. The CONFIG flags are
	 * read only at this first build.
	 */
	private static void createProjectionIndex()
	{
		PROJECTION_INDEX = new Projection("event_type.serial _id",
				"event_type.name", "event_type.name_index", "event_type.sort_order", "event_type.subtitle",
				"event_type.picture_url", "event_type.display_style", "event_type.details_display_type",
				"event_type_event_type_category_links.group_name AS event_type_event_type_category_links__group_name");

		if (CONFIG.enableSubcategoryListHeaders())
			PROJECTION_INDEX.addColumn(CATEGORIES_SQL);

		if (CONFIG.showIndexRowSubtitle2() && CONFIG.indexShowEventCount())
			PROJECTION_INDEX.addColumn("(SELECT COUNT(*) FROM event_event_type_links WHERE event_type=event_type.serial) AS 'event_type.event_count'");
	}
	
	/**
	 * The optional image columns are checked, and addColumn is called on the shared projection,
	 * each time this method runs, not just when it is first built.
	 */
	public static Projection getProjectionIndex()
	{
		if (PROJECTION_INDEX == null)
			createProjectionIndex();
		Projection p = PROJECTION_INDEX;
		if (SqliteDB.fieldExists(TABLE_NAME, "event_type.top_right_image_url"))
			p.addColumn("event_type.top_right_image_url");
		if (SqliteDB.fieldExists(TABLE_NAME, "event_type.left_image_url"))
			p.addColumn("event_type.left_image_url");
		return p;
	}
	
    public static final String FIELD_FIRSTNAME = "name_first";
    public static final String FIELD_LASTNAME = "name_last";;
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ORDER = "sort_order";
	
	/**
	 * With subcategory headers enabled, a category of -1 left-joins every category. Any other
	 * category left-joins it plus up to numLevels descendant levels and keeps indexes linked to
	 * any of them; the top filter applies when it is not -1. With headers disabled, the closure
	 * table keeps indexes under categorySerial and the top filter is ignored.
	 */
	public static SqlCursorLoader indexesCursorLoader(final Context context, 
			final long categorySerial, final long categoryTopFilterSerial, 
			final boolean useLevels, String... orderBy) {
		SqlQuery q = new SqlQuery();
		q.sqlAppend("SELECT DISTINCT "+getProjectionIndex().columnsSql()+" FROM event_type");

		if (CONFIG.enableSubcategoryListHeaders())
		{
			if (categorySerial == -1L)
			{
				q.sqlAppend(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
				q.sqlAppend(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");
			}
			else
			{
				q.sqlAppend(" LEFT JOIN event_type_category ON event_type_category.serial=?");
				// With 2 levels, alias event_type_category_0 holds the children of the chosen
				// category and event_type_category_1 holds their children.
				final int numLevels = useLevels ? CONFIG.indexCategoriesLevels(): 0;
				for (int i = 0; i < numLevels; i++)
				{
					q.sqlAppend(" LEFT JOIN event_type_category AS event_type_category_" + i + " ON event_type_category_" + i + ".parent_ref=");
					if (i == 0)
						q.sqlAppend("event_type_category.serial");
					else
						q.sqlAppend("event_type_category_"+(i-1)+".serial");
				}

				q.sqlAppend(" JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type" +
						" AND (event_type_event_type_category_links.event_type_category=event_type_category.serial");
				for (int i = 0; i < numLevels; i++)
				{
					q.sqlAppend(" OR event_type_event_type_category_links.event_type_category=event_type_category_"+i+".serial");
				}
				q.sqlAppend(")");

				// The category argument is appended before the top-filter argument, matching the
				// order of the ? placeholders.
				q.sqlArgsAppend(String.valueOf(categorySerial));
			}

			q.sqlAppend(" WHERE 1");

			if (categoryTopFilterSerial != -1L)
			{
				q.sqlAppend(" AND event_type.top_filter_ref = ?");
				q.sqlArgsAppend(String.valueOf(categoryTopFilterSerial));
			}
		}
		else
		{
			q.sqlAppend(" JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
			q.sqlAppend(" JOIN event_type_category_closure ON event_type_event_type_category_links.event_type_category=event_type_category_closure.child_ref");
			q.sqlAppend(" WHERE event_type_category_closure.parent_ref = ?");
			q.sqlArgsAppend(String.valueOf(categorySerial));
		}
		q.sqlAppend(" GROUP BY event_type.serial");
		q.sqlAppend(ArrayUtil.buildString(" ORDER BY", " event_type.", ",", "", orderBy));

		return new SqlCursorLoader(context, q);
	}
    
    public static Cursor allCategories()
    {
    	return allCategories(-1);
    }
    
    public static Cursor allCategories(int parentRef)
    {
    	return allCategories(parentRef, null);
    }
    
	/**
	 * A parent_ref of -1 means top level and is turned into parent_ref = 0. num_events counts
	 * linked index rows per category, and the LEFT JOIN keeps empty categories with 0. extraWhere
	 * is appended verbatim after AND, and the section column appears only when it exists.
	 */
	public static Cursor allCategories(int parent_ref, String extraWhere) {
		Cursor c = null;
		try {
			String hasSection = ((SqliteDB.fieldExists(Database.getDB(), "event_type_category", "section")) ? 
					", cat.section AS section" : "");
			StringBuilder q = new StringBuilder("SELECT cat.serial AS _id, count(links.event_type) AS num_events, cat.name, cat.picture_url" + (hasSection))
					.append(" FROM event_type_category AS cat")
					.append(" LEFT JOIN event_type_event_type_category_links AS links ON cat.serial = links.event_type_category");
			if (parent_ref == -1) {
				q.append(" WHERE cat.parent_ref = 0");
			} else {
				q.append(" WHERE cat.parent_ref = ").append(parent_ref);
			}

			//not the cleanest solution as extraWhere might in terms of chosen field overlap with built query
			if(!TextUtils.isEmpty(extraWhere)) {
				q.append(" AND ").append(extraWhere);
			}

			q.append(" GROUP BY cat.serial")
					.append(" ORDER BY cat.sort_order ASC, cat.name ASC");
			
			c = Database.getDB().query(q.toString());
         }
         catch (Throwable t) {
			Log.e("Index.categories()", t.toString());
		}

		return c;
	} 
	
    public static Cursor allCategoriesExceptSponsors()
    {
        return allCategoriesExceptSponsors(null);
    }

	public static Cursor allCategoriesExceptSponsors(String extraWhere) {
		Cursor c = null;
		try {
			String hasSection = ((SqliteDB.fieldExists(Database.getDB(), "event_type_category", "section")) ? ", cat.section AS section" : "");
			
			// Top level here includes a NULL parent_ref as well as 0, and only a category named
			// exactly 'Sponsors' is left out.
			String sql = "SELECT cat.serial as _id, count(links.event_type) as num_events, cat.name, cat.picture_url"+hasSection+" FROM event_type_category as cat LEFT JOIN event_type_event_type_category_links as links ON cat.serial = links.event_type_category WHERE cat.name != 'Sponsors' AND (cat.parent_ref IS NULL OR cat.parent_ref = 0)"+((!TextUtils.isEmpty(extraWhere) ? " AND " + extraWhere : ""))+" GROUP BY cat.serial ORDER BY cat.sort_order ASC, cat.name ASC";
            
			c = Database.getDB().query(sql);
         }
         catch (Throwable t) {
			Log.e("Index.categories()", t.toString());
		}

		return c;
	} 
	
	public static int numEventTypes() {
		int num = 0;
		Cursor c = null;
		try {
			// Returns 0 both for an empty table and when the query throws.
			c = Database.getDB().query("SELECT count(serial) FROM event_type");
			if (c != null) {
				if (c.getCount() > 0 && c.moveToFirst()) {
					num = c.getInt(0);
				}
				c.close(); c = null;
			}
		}
		catch(Throwable t) {
			Log.e("Index.numEventTypes()", t.toString());
		}
		
		return num;					
	}

	/**
	 * Counts this index's category links. With no serial list, a category name containing
	 * "Speaker" matches, and SQLite LIKE ignores ASCII case. Otherwise the string follows IN
	 * directly, so it must carry its own parentheses, such as "(3,9)", unlike event_types, which
	 * adds them.
	 */
	public boolean isSpeaker(String speakerEventCategorySerials)
	{
		Cursor c = null;
		boolean isSpeaker = false;

		String sql = "SELECT count(DISTINCT et.serial) FROM event_type AS et " +
				     "JOIN event_type_event_type_category_links AS links " +
				     "JOIN event_type_category as cat " +
				     "WHERE et.serial = links.event_type AND links.event_type_category = cat.serial AND et.serial = " + serial();
		;

		if (TextUtils.isEmpty(speakerEventCategorySerials))
		{
			sql += " AND cat.name LIKE '%Speaker%'";
		}
		else
		{
			sql += " AND cat.serial IN " + speakerEventCategorySerials;
		}

		try
		{
			c = Database.getDB().query(sql); if (c != null)
		    {
		    	if (c.getCount() > 0 && c.moveToFirst())
		    	{
		    		isSpeaker = (c.getInt(0) > 0);
		    	}
		    	c.close(); c = null;
		     }	
		}
		catch (Throwable t)
		{
			Log.e("Index.isSpeaker()", t.toString());
		}
		return isSpeaker;
	}

	/**
	 * Takes the first category name the query returns, which without ORDER BY can be any of them,
	 * and drops a trailing "s": "Speakers" becomes "Speaker". An empty result stays "".
	 */
	public String getTypeName()
	{
		String typeName = "";

		String sql = "SELECT DISTINCT cat.name " +
				"FROM event_type AS et " +
				"JOIN event_type_event_type_category_links AS links " +
				"JOIN event_type_category as cat " +
				"WHERE et.serial = links.event_type AND links.event_type_category = cat.serial AND et.serial = " + serial();
		;

		Cursor c = null;

		try
		{
			c = Database.getDB().query(sql);

			if (c != null)
			{
				if (c.getCount() > 0 && c.moveToFirst())
				{
					typeName = c.getString(0);
				}
				c.close(); c = null;
			}
		}
		catch (Throwable t)
		{
			Log.e("Index.getTypeName()", t.toString());
		}

		if (!TextUtils.isEmpty(typeName) && typeName.endsWith("s"))
		{
			//Index is the plural, shorten it
			int pos = typeName.lastIndexOf("s");
			// For the name "s" alone the position is 0, so it is kept unchanged.
			if (pos > 0)
			{
				typeName = typeName.substring(0, pos);
			}
		}

		return typeName;
	}

    public static String getOriginalSerialFromSerial(long serial)
    {
        return Index.db_ascii("SELECT original_serial FROM event_type WHERE serial = '" + serial + "'", null);
    }

    public static long getSerial_from_originalSerial(String original_serial)
    {
        // Lookup by original serial, done by the shared DataObject helper for the event_type
        // table.
        return DataObject.getSerial_from_originalSerial("event_type", original_serial);
    }

	/**
	 * Return a cursorloader with child-indexes
	 */
	public SqlCursorLoader indexChildrenCursorLoader(final Context context) {
		return getIndexChildrenCursorLoader(context, false);
	}

	public SqlCursorLoader indexChildrenWithSectionsCursorLoader(final Context context) {
		return getIndexChildrenCursorLoader(context, true);
	}

	/**
	 * Lists child indexes of this index through the index-to-index links. The category joins are
	 * LEFT, so children without a category are kept. With addSections, rows sort by category
	 * order, group name and category name first, and then by index sort_order with NULLs last and
	 * case-insensitive names.
	 */
	public SqlCursorLoader getIndexChildrenCursorLoader(final Context context, boolean addSections) {

		SqlQuery q = new SqlQuery();

		q.sqlAppend("SELECT DISTINCT " + getProjectionIndex().columnsSql() + " FROM event_type");
		q.sqlAppend(" JOIN event_type_event_type_links ON event_type.serial=event_type_event_type_links.event_type_child");

		q.sqlAppend(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
		q.sqlAppend(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");

		q.sqlAppend(" WHERE event_type_event_type_links.event_type_parent = ? ");
		q.sqlAppend(" GROUP BY event_type.serial");

		q.sqlAppend(" ORDER BY ");
		if (addSections)
		{
			q.sqlAppend("event_type_category.sort_order" +
					", event_type_event_type_category_links.group_name" +
					", event_type_category.name, ");
		}
		q.sqlAppend("event_type.sort_order NULLS LAST, event_type.name_index COLLATE NOCASE, event_type.name COLLATE NOCASE");

		q.sqlArgsAppend(Long.toString(this.serial()));

		return new SqlCursorLoader(context, q);
	}

	/**
	 * Distinct group names over all index-category links, with a NULL group shown as the SEMANTICS
	 * header text. The result is null when there are no rows or the query throws; otherwise there
	 * is one entry per row.
	 */
	public static String[] groupNames() {
		String[] rv = null;
		Cursor c = null;

		try {
			String sql = "SELECT IFNULL(etetcl.group_name,'" + SEMANTICS.searchIndexHeaderM() + "')" +
					" FROM event_type et" +
					" JOIN event_type_event_type_category_links etetcl ON etetcl.event_type = et.serial" +
					" JOIN event_type_category etc ON etc.serial = etetcl.event_type_category" +
					" GROUP BY etetcl.group_name" +
					" ORDER BY etc.sort_order, etetcl.group_name";

			c = Database.getDB().query(sql, null);
			if ((c != null) && (c.getCount() > 0)) {
				rv = new String[c.getCount()];
				int i = 0;
				while (c.moveToNext()) {
					rv[i++] = c.getString(0);
				}
				c.close(); c = null;
			}
		}
		catch (Throwable t) {
			Log.e("Index.groupNames()", t.toString());
			rv = null;
		}
		finally {
			if (c != null) {
				c.close(); c = null;
			}
		}

		return rv;
	}

	public String filmStatusBoardUrl() {
       return getString("film_status_board_url");
    }

    /**
     * Returns the name of the entity linked to this index
     * @return The entity name, or null
     */
    public String getRole() {
    	// The first row wins when several event links carry an entity_ref; the result is null when
    	// none match.
    	String sql = "SELECT entity.name FROM event_event_type_links links JOIN entity ON entity.serial=links.entity_ref WHERE links.event_type = " + serial();

    	Cursor c = null;
    	String rv = null;

    	try {
    		c = Database.getDB().query(sql);

    		if (c != null) {
    			if (c.moveToFirst())
    				rv = c.getString(0);

    			c.close(); c = null;
    		}
    	}
    	catch (Throwable t) {
    		Log.e("Index", "getRole", t);
    	}

    	return rv;
    }

    public boolean isHighlighted() {
    	// Only a display_style of exactly 1 counts; a missing row gives the -1 default and so
    	// false.
    	return 1 == db_int("SELECT display_style from event_type WHERE serial = " + serial(), -1);
    }

    /**
     * LIKE makes the match ignore ASCII case and treats % and _ in the input as wildcards. The
     * first matching serial is returned, or null when there is none or the query fails; context is
     * not used.
     */
    public static Long getSerialBySecretWord(Context context, String secretWord) {
		String sql = "SELECT serial FROM event_type WHERE event_type.secret_word LIKE ?1";

		Cursor c = null;
		Long rv = null;

		try {
			c = Database.getDB().query(sql, new String[]{secretWord});

			if (c != null) {
				if (c.moveToFirst())
					rv = c.getLong(0);

				c.close(); c = null;
			}
		}
		catch (Throwable t) {
			Log.e("Index", "getSerialBySecretWord", t);
		}

		return rv;
	}
    
    /**
     * Validate secret word.
     * @param secretField
     */
    public boolean isSecretWordValid(final String secretField) {
    	final String realSecret = getString("secret_word");
        // Exact, case-sensitive comparison, unlike the LIKE lookup in getSerialBySecretWord;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(realSecret, secretField);
    }

	public static SqlCursorLoader getExhibitorsForIBGameCursorLoader(Context context) {
		SqlQuery q = new SqlQuery();
        q.sqlAppend("SELECT et.serial AS _id, et." + FIELD_NAME + " FROM event_type et");
        // Keeps only indexes that have a non-empty secret word; the query binds no arguments.
        q.sqlAppend(" WHERE et.secret_word IS NOT NULL AND et.secret_word!=''");
        return new SqlCursorLoader(context, q);
	}

	public SqlCursorLoader sponsorsCursorLoader(final Context context) {
		// Returns null when the sponsor link table is absent, so callers must handle a missing
		// loader.
		if (!SqliteDB.tableExists(Database.getDB(), "sponsor_event_type_links")) return null;
		return new SqlCursorLoader(context, Database.getDB().getSQLiteDatabase(),
	    		"SELECT DISTINCT link.sponsor as _id, sponsor.title, sponsor.logo_url, sponsor.visit_url " +
	    		" FROM sponsor_event_type_links as link" +
	    		" JOIN sponsor ON link.sponsor = sponsor.serial " +
	    		" WHERE link.event_type = ?1",
	    		new String[]{String.valueOf(serial())}
	    		);
	}

    @Override
    public String getCategoryTableName() {
        return "event_type_category";
    }

    @Override
    public Cursor relatedCursor() {
        // No related cursor for indexes; related() likewise returns null.
        return null;
    }

    @Override
    public boolean hasDetailDisplayTypeCol() {
        return true;
    }

    @Override
    public String related() {
        return null;
    }
}
