/*
 * Represents one event row from the local SQLite store and the queries built around it. Field
 * values load lazily: the accessors call hydrate() before reading the fields that do_hydrate fills
 * from one shared static row query. The static helpers build cursor loaders for sub-events,
 * sibling events in a group, sponsors, event types and events chosen by serial. All of these
 * loaders share one cached column projection. Start and stop times are formatted in the festival
 * time zone, with optional device-zone text, and favorite changes are passed to FavoriteManager.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.favorite.FavoriteManager;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.DataObjectStatus;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.model.userData.SyncFavorite;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.Projection;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.sqlcipher.SQLException;

/**
 * Most fields below are filled by the hydrate query, so read them through the accessor methods,
 * which hydrate first, rather than directly.
 */
public class Event extends EventObj implements Serializable  {

	
	/**
	 * Bundle key under which getEventDetailBundle stores the event serial.
	 */
	public static final String KEY_SERIAL = "com.selbero.azimov.model.Event.KEY_SERIAL";

	
	public enum TimeFrame {
		PAST, NOW, FUTURE;
	}
	
	
	public static final String TABLE_NAME = "event";

    public static final String TYPE = "event";

    public static final String TYPE_SHORT = "e";

    private static final String TAG = "Event";
	
	/**
	 * Base columns for event list cursors. The serial is aliased to _id, the column name Android
	 * cursor adapters require. getProjectionEvents copies these and only appends optional columns
	 * after them, so the positions of these columns stay the same.
	 */
	protected static final Projection PROJECTION_EVENTS = new Projection("event.serial _id", "event.name",
			"event.time_start", "event.time_stop", "event.show_whatson", "event.picture_url", "event.subtitle",
			"event.time_display", "event.access_restriction", "event.access_effect", "event.registration_requirement",
			"event.original_serial", "event.display_style", "event.name_index", "venue.serial", "venue.address_street",
			"venue.name", "venue.gps_lat", "venue.gps_long", "venue.picture_url", "main_parent.name");
	
	/**
	 * A value of 0 means the type was not found by the hydrate join; event_type_serial() then
	 * retries with a direct query on the link table.
	 */
	int event_type_serial_;
	
	Date timeStart;
	
	Date timeStop;
	
	private boolean mShow_whatson;
	
	public Event(long serial) {
		super(serial, TABLE_NAME);
	}

	@Override
	public String original_serial(){
		hydrate();
		return mOriginalSerial;
	}
	
	int mVenueSerial;
	private boolean mIsTBA;
	private String mGroupEvent;
	private String mDetailDisplayType = TYPE_SHORT;

	private List<String> mCategorySerialList;
	
	int top_filter_ref;

	private int mRegistrationRequirment;
	
	/**
	 * Returns false when either event lacks a start or stop. Otherwise it returns true when the
	 * other event starts inside this one's span, or starts at or before this one and ends at or
	 * after this one's start; both bounds are inclusive. It reads the fields directly, so both
	 * events must already be hydrated. Example: this event runs 10:00–11:00. Another at
	 * 10:30–12:00 hits the first test, and one at 9:00–10:00 hits the second because its end
	 * touches this event's start.
	 */
	public boolean conflictsWith(Event other_event) {
		if (other_event.timeStart == null || other_event.timeStop == null || timeStart == null || timeStop == null ) {
			return false;
		}
		if (afterOrEqual(other_event.timeStart,this.timeStart)
				&& beforeOrEqual(other_event.timeStart,  this.timeStop)) {
			return true;}
		if (beforeOrEqual(other_event.timeStart, this.timeStart)
				&& afterOrEqual(other_event.timeStop, this.timeStart)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The date1 >= date2 comparison, with equal instants counting as a match.
	 */
	private boolean afterOrEqual(final Date date1, final Date date2) {
		return date1.after(date2) || date1.equals(date2);
	}
	
	/**
	 * The date1 <= date2 comparison, with equal instants counting as a match.
	 */
	private boolean beforeOrEqual(Date date1, Date date2) {
		return date1.before(date2) || date1.equals(date2);
	}

	/**
	 * Shared by every Event and built only on the first hydrate. Any schema checks made while
	 * building its SQL therefore run only once per process.
	 */
	private static RowQuery HYDRATE_QUERY;
	
	private void initHydrateQuery() {
		
		if (HYDRATE_QUERY != null) {
			return;
		}
		
		// The order of the selected columns matters: onRow reads them by position 0–14. Adding or
		// moving a column means updating both places.
		String sql_fmt = 
				"SELECT e.name, e.time_start, e.time_stop, eetl.event_type AS event_type_serial, e.venue, e.picture_url, " +
				"e.top_filter_ref, e.show_whatson," + 
                SqliteDB.fieldExistsOrDefaultSql(TABLE_NAME, "favoritable","1", "e.favoritable" ) + ", "+ 
				"e.registration_requirement, " +
                SqliteDB.fieldExistsOrDefaultSql(TABLE_NAME, "is_tba","0", "is_tba" ) + ", "+
                "e.group_event, " +
				"e.picture_big_url, " +
				"e.original_serial, " +
				"e.details_display_type " +
					" FROM event AS e " + 
						"LEFT JOIN event_event_type_links AS eetl ON e.serial = eetl.event " +
					"WHERE e.serial = ?1";
		// Copies one result row into the Event being hydrated, which is passed in as the
		// DataObject.
		HYDRATE_QUERY = new RowQuery(sql_fmt){
			@Override
			protected void onRow(DataObject c, Cursor cursor)
					throws SQLException {
				Event _this = (Event) c;
				_this.mName = SqliteDB.string(cursor, 0, null);
				_this.timeStart = SqliteDB.datetime(cursor, 1);
				_this.timeStop = SqliteDB.datetime(cursor, 2);
				// A 0 here makes event_type_serial() fall back to a second query.
				_this.event_type_serial_ = cursor.getInt(3);
				_this.mVenueSerial = cursor.getInt(4);
				_this.mPicture_url = SqliteDB.string(cursor, 5, null);
				_this.top_filter_ref = cursor.getInt(6);
				_this.mShow_whatson = cursor.getInt(7) == 1;
                // Only the exact string "0" turns favorites off. A null value or any other value
                // leaves the event favoritable.
                _this.mFavoritable = !TextUtils.equals("0", cursor.getString(8));
				// A missing or non-numeric registration value becomes 0.
				_this.mRegistrationRequirment = MathUtil.parseInteger(cursor.getString(9), 0);
				_this.mIsTBA = cursor.getInt(10) == 1;
                _this.mGroupEvent = cursor.getString(11);
				_this.mPictureBigUrl = cursor.getString(12);
				_this.mOriginalSerial = cursor.getString(13);
				// Falls back to TYPE_SHORT, the same default the field starts with, so an
				// unhydrated event and one with a null column behave alike.
				_this.mDetailDisplayType = SqliteDB.string(cursor, 14, TYPE_SHORT);
			}
		};
	}

	/**
	 * Unless the configuration forces the event view, this first looks up the event's index (event
	 * type) serial. When Index says that index should not launch event details directly, the
	 * index's details open instead and the event's own details are skipped.
	 */
	@Override
	public void openDetails(){
		// if forcing events, we bypass
		if (!CONFIG.forceDetailEventView()) {
			// get the event type (index) serial
			long evtSerial = Event.getIndexSerial(serial());
			if ( ! Index.isLaunchingEventDetails(serial(), evtSerial)) {
				// Launch the index details FIRST
				new Index(evtSerial).openDetails();
				return;
			}
		}
		super.openDetails();
	}
	
	/**
	 * Hands a fresh, unhydrated Event for this serial to ReplaceInfoUtil.post.
	 */
	public static void launchDetailsDialogFragment(long serial){
		  ReplaceInfoUtil.post(new Event(serial)); 
	}
	
	public static Bundle getEventDetailBundle(long serial){
		Bundle b = new Bundle();
		b.putLong(Event.KEY_SERIAL, serial);
		return b;
	}
	
	/**
	 * The query must exist before it runs, so initHydrateQuery comes first. It returns at once
	 * after the first call.
	 */
	@Override
	protected void do_hydrate() {
		initHydrateQuery();
		HYDRATE_QUERY.run(this);
	}

	public int top_filter_ref() {
		hydrate();
		return top_filter_ref;
	}

	/**
	 * Builds the child events of this event, linked through event_event_links with this serial as
	 * the parent. When the Allowed table exists, its column is added and invisible rows are
	 * filtered out. Rows with no Allowed entry come back as NULL from the LEFT JOIN and are kept.
	 * Results are sorted by start time, then sort_order.
	 */
	public SqlCursorLoader subeventsCursorLoader(Context c) {
		// Determine whether we need to join to the "allowed" table.
		boolean join_to_allowed = SqliteDB.tableExists(Database.getDB(), "Allowed");

		String allowed_column = "";
		if(join_to_allowed)
		{
			allowed_column = ", allowed";
		}
		
		SqlQuery sqlBuilder = new SqlQuery();
		sqlBuilder.sqlAppend("SELECT DISTINCT " + getProjectionEvents().columnsSql() + allowed_column + " FROM " + TABLE_NAME);
		sqlBuilder.sqlAppend(" JOIN event_event_links ON event_event_links.event_child = event.serial");
		// add category colour column
		if (CONFIG.enableCategoryColorInSchedule()) {
			// With the LEFT variant, events with no coloured category stay in the list. With an
			// inner join they are dropped, because only categories with a non-empty
			// background_color match.
			if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
				sqlBuilder.sqlAppend(" LEFT");
			}
			sqlBuilder.sqlAppend(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");
			if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
				sqlBuilder.sqlAppend(" LEFT");
			}
			sqlBuilder.sqlAppend(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
		}
		// Tiered venues
		sqlBuilder.sqlAppend(" LEFT JOIN venue ON event.venue = venue.serial");
		sqlBuilder.sqlAppend(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");
		if(join_to_allowed)
		{
			// join to the Allowed table
			sqlBuilder.sqlAppend(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
		}
		// The single placeholder, bound to this event's serial by the next line.
		sqlBuilder.sqlAppend(" WHERE event_event_links.event_parent = ?");
		sqlBuilder.sqlArgsAppend(Long.toString(serial()));

		// Filter by Allowed.allowed, if the Allowed is present.
		if(join_to_allowed)
		{
			sqlBuilder.sqlAppend(" AND (allowed != " + DataObjectStatus.invisible.getColumnValue() + " OR allowed IS NULL)");
		}
		
		// GROUP BY collapses the extra rows made by the category joins. It is also needed by the
		// GROUP_CONCAT colour column that getProjectionEvents may add.
		sqlBuilder.sqlAppend(" GROUP BY event.serial");
		sqlBuilder.sqlAppend(" ORDER BY event.time_start , event.sort_order");

		return new SqlCursorLoader(c, sqlBuilder);
	}

	/**
	 * Distinct sponsors linked to this event, with the sponsor serial aliased to _id for adapters.
	 * ?1 is bound to this event's serial.
	 */
	public SqlCursorLoader sponsorsCursorLoader(Context c) {
		
		
		String query = "SELECT DISTINCT link.sponsor as _id, sponsor.title, sponsor.logo_url, sponsor.visit_url  FROM sponsor_event_links as link JOIN sponsor ON link.sponsor = sponsor.serial ";
		query+= " WHERE link.event = ?1";
		
		return new SqlCursorLoader(c, Database.getDB().getSQLiteDatabase(),
				query,
				new String[] {String.valueOf(serial())});
	}
	
	/**
	 * When the event row has no name, this uses the name of the event's index (event type) and
	 * caches it in mName, so the lookup happens once.
	 */
	@Override
	public String name() {
		hydrate();
		if (mName == null) {
			mName = new Index(event_type_serial()).name();
		}
		return mName;
	}
	
	/**
	 * Checks the schema on every call and returns an empty string when the column is missing.
	 * getDateTimeString treats that empty string as the signal to use the formatted start and stop
	 * times instead.
	 */
	public String getTimeDisplay() {
		if(!SqliteDB.fieldExists(Database.getDB(), TABLE_NAME, "time_display")){
			return "";
		}
		String time_display = getString("time_display", "");
		return time_display;
	}	



	@Override
	public int getRegistrationRequirement() {
		hydrate();
		return mRegistrationRequirment;
	}

	public Date timeStart() {
		 hydrate();
		 return timeStart;
	}
	
	/**
	 * Returns -1 as a sentinel when the event has no start time.
	 */
	public long getStartTimeMilliseconds() {
		 hydrate();
		 if (timeStart == null) {
			 return -1;
		 }
		 return timeStart.getTime();
	}
	
	public String getDateTimeFormatted() {
		return getDateTimeFormatted(timeStart(), timeStop(), null);
	}
	
	/**
	 * Uses a date-and-time format for the start and a time-only format for the stop, both in the
	 * festival time zone. A same-day range then reads like "Sept 07 8:00 – 9:10".
	 */
	public static String getDateTimeFormatted(Date timeStart, Date timeStop, String customTimeDescription) {
		final SimpleDateFormat formatDatetime = DateUtil.getCustomDatetimeFormat(DateUtil.getFestivalTimeZone());
		final SimpleDateFormat formatTime = DateUtil.getCustomTimeFormat(DateUtil.getFestivalTimeZone());
		
		return formatDate(timeStart, timeStop, formatDatetime, formatTime, customTimeDescription);
	}
	
	/**
	 * Parses UTC strings; a null string becomes a null Date, and formatDate handles that case.
	 */
	public static String getDateTimeFormatted(String utcTimeStart, String utcTimeStop, String customTimeDescription) {
		Date timeStart = utcTimeStart== null ? null : DateUtil.datetime_from_utc(utcTimeStart);
		Date timeStop = utcTimeStop != null ? DateUtil.datetime_from_utc(utcTimeStop) : null;
		return getDateTimeFormatted(timeStart, timeStop, customTimeDescription);
	}
	
	/**
	 * Uses the time-only format for both ends, so no date is shown.
	 */
	public static String getTimeFormatted(final Date timeStart, final Date timeStop, final String customTimeDescription) {
		final SimpleDateFormat formatTime = DateUtil.getCustomTimeFormat(DateUtil.getFestivalTimeZone());
		
		return formatDate(timeStart, timeStop, formatTime, formatTime, customTimeDescription);
	}

	
	
	/**
	 * Month abbreviation and day without padding, e.g. "Sep 7" in an English locale.
	 */
	public static String getDateFormatted(final Date date) {
		return DateUtil.getDateStringFromDateTime(date, "MMM d");
	}
	
	public static String getTimeFormatted(String utcTimeStart, String utcTimeStop, String customTimeDescription) {
		Date timeStart = utcTimeStart== null ? null : DateUtil.datetime_from_utc(utcTimeStart);
		Date timeStop = utcTimeStop != null ? DateUtil.datetime_from_utc(utcTimeStop) : null;
		return getTimeFormatted(timeStart, timeStop, customTimeDescription);
	}
	
	/**
	 * Fills the display flags and time zones from CONFIG and DateUtil. The longer overload takes
	 * them as explicit arguments so it can run without the app configuration.
	 */
	public static String formatDate(final Date timeStart, final Date timeStop, 
			SimpleDateFormat formatStart, SimpleDateFormat formatStop, String customTimeDescription) {
		return formatDate(timeStart, timeStop, formatStart, formatStop, customTimeDescription,
		CONFIG.startStopTimeDisplay(),
		CONFIG.disableLocalTimeDisplay(),
		CONFIG.alwaysHideTimezone(),
		CONFIG.hideZeroMinutes(),
		DateUtil.getFestivalTimeZone(),
		DateUtil.getDefaultTimeZone(),
		DateUtil.getDeviceTimeZoneShort(),
		DateUtil.getFestivalTimeZoneShort());
	}
	
	/**
	 * Picks the text in this order: a non-empty custom description is used as is. With no start
	 * time, the no_time resource is used. Otherwise the start is formatted, and the stop is added
	 * after " – " only when startStopTimeDisplay is set and a stop exists. The time zone text is
	 * then handled, and ":00" is stripped last if hideZeroMinutes is set.
	 */
	public static String formatDate(final Date timeStart, final Date timeStop, 
			SimpleDateFormat formatStart, SimpleDateFormat formatStop, String customTimeDescription, 
			Boolean startStopTimeDisplay, Boolean disableLocalTimeDisplay, 
			Boolean alwaysHideTimezone, Boolean hideZeroMinutes, 
			TimeZone festivalTimeZone, TimeZone defaultTimeZone, 
			String defaultTimeZoneI18NText, String festivalTimeZoneI18NText) {
		
		
		String dateString;
		
	
		if (!TextUtils.isEmpty(customTimeDescription)) {
			dateString = customTimeDescription;
			
		} else if(timeStart != null) {
			// Format: Sept 07 8:00 | Sept 07 8:00 - 9:10 | Sept 07 12:50 - Sept 07 14:50
			Date formatTimeStop = startStopTimeDisplay ? timeStop : null;
			dateString = formatStart.format(timeStart);
			if(formatTimeStop != null)
				dateString += " – " + formatStop.format(formatTimeStop);
			
			// Are we separated by timezone?
			// Check the similarity against the festival timezone.
			String festivalTimeformat = DateUtil.getCustomDatetimeFormat(festivalTimeZone).format(timeStart);
			if(!DateUtil.getCustomDatetimeFormat(defaultTimeZone).format(timeStart).equals(festivalTimeformat))
			{
				// Show the time in the device time zone
				if(disableLocalTimeDisplay)
				{
					festivalTimeformat = DateUtil.getCustomTimeFormat(defaultTimeZone).format(timeStart);
					// If the day differs between the two.. add it.
					festivalTimeformat = DateUtil.getDay2IfDifferentBetweenTimezones(timeStart, festivalTimeZone, defaultTimeZone) + festivalTimeformat;
					
					// If we're showing two
					if(formatTimeStop != null)
						festivalTimeformat += " – " + DateUtil.getCustomTimeFormat(defaultTimeZone).format(timeStop);
					festivalTimeformat +=  " " + defaultTimeZoneI18NText;
					dateString = festivalTimeformat;
				} else { 
					// Without the flag, the festival-time string is kept and labelled with the
					// festival zone name, so the user knows it isn't their local time.
					if(!alwaysHideTimezone)
					{
						String timeZoneStr = " " + festivalTimeZoneI18NText;
						dateString += timeZoneStr;
					}
				}
			} 
			
			// Hide the 0 minutes, these are unneeded
			if(hideZeroMinutes)
			{
				// Removes every ":00" in the string, including one in a stop time. For example,
				// "8:00 – 9:00 EST" becomes "8 – 9 EST", while "8:00 – 9:30" becomes "8 – 9:30".
				dateString = dateString.replaceAll(":00", "");
			}
		} else {
			dateString = Controller.getContext().getString(R.string.no_time);
		}
		
		return dateString;
	}
	
	/**
	 * Swaps the " – " separator that formatDate inserts for the localized "to" string, so a screen
	 * reader speaks the range as words.
	 */
	public static String reformatDateForAccessibility(String formattedDate) {
		return formattedDate.replace(" – ", Controller.getContext().getString(R.string.timespan_to));
	}
	
	public Date timeStop() {
		 hydrate();
		 return timeStop;
	}
	
	/**
	 * Returns -1 when either end is missing. Otherwise it returns stop minus start; for example,
	 * 10:00–11:30 gives 5400000.
	 */
	public long timeDurationMs() {
		Date stop_time = timeStop();
		Date start_time = timeStart();
		if (stop_time == null || start_time == null) { return -1; }
		return stop_time.getTime() - start_time.getTime();
	}

	/**
	 * The hydrate join may leave this at 0. In that case the link table is queried directly with a
	 * default of 0. A non-zero result is kept, but a 0 result leads to the same query on the next
	 * call.
	 */
	public int event_type_serial() {
		hydrate();
		if (event_type_serial_ == 0) {
			event_type_serial_ = db_int("SELECT event_type FROM event_event_type_links WHERE event=" + serial(), 0);
		}
		return event_type_serial_;
	}

	/**
	 * Builds a temporary Event just to read its type serial; openDetails uses this value as the
	 * index serial.
	 */
	public static long getIndexSerial(long event_serial){
		return new Event(event_serial).event_type_serial();
	}
	
	
	/* venue */
	
    public long venueSerial() {
        hydrate();

        return mVenueSerial;
    }

	  /**
	   * Reads favorite state from EventFavorites by serial without hydrating the event.
	   */
	  @Override
	  public boolean isFavorite() {
		    return EventFavorites.isFavorite(mSerial);
	  }

	/**
	 * Records the favorite as a SyncFavorite stamped with the current time and state 1.
	 * removeFavorite sends the same kind of record with state 0.
	 */
	@Override
	public void setFavorite(Context c) {
		SyncFavorite eventFav = new SyncFavorite<Event>(new Date(), this, 1);
		FavoriteManager favoritesManager = new FavoriteManager();
		favoritesManager.updateEventFavorites(eventFav, 0, null);
	}

	@Override
	public void removeFavorite(Context c) {
		SyncFavorite eventFav = new SyncFavorite<Event>(new Date(), this,
				0);
		FavoriteManager favoritesManager = new FavoriteManager();
		favoritesManager.updateEventFavorites(eventFav, 0, null);
	}
	
	  @Override
	  public int moveToNextStatus(Context c, int position) {
	    return EventFavorites.moveToNextStatus(this, position);
	  }

	/**
	 * Returns 0 when no event has a usable start time.
	 */
	public static long startOfTheClosestDayTimestamp() {
        Date d = startOfTheClosestDay();

        if(d == null) {
            return 0;
        }
        return d.getTime();
    }
	
     /**
      * Chooses the event start closest to now, in either direction, using the absolute difference
      * in epoch seconds. A time_start that strftime cannot parse gives a NULL diff and is
      * excluded. TBA rows are also excluded when a tba column exists. The chosen start is then
      * turned into the start of its day.
      */
     public static Date startOfTheClosestDay() {
        String sql =
                "SELECT DISTINCT time_start, abs(strftime('%s', time_start) - strftime('%s',datetime('now'))) as diff " +
                        "FROM event " +
                        "WHERE time_start IS NOT NULL " +
                        "AND diff IS NOT NULL" +

                        (SqliteDB.fieldExists(Database.getDB(), TABLE_NAME, "tba") ? " AND (tba IS NULL OR tba = '0' OR tba = '')" :
                         "")
                        +
                        " ORDER BY diff LIMIT 1";
        final Date timeStart = Database.getDB().get_datetime(sql);
        if(timeStart == null) {
            return null;
        }

        Date midnightTimeStart = DateUtil.midnight(timeStart);
        // we want to see the day start at midnight. Otherwise we want to see SAT/TODAY
        if(timeStart.before(midnightTimeStart)) {
            return DateUtil.changeDay(timeStart, false, 1);
        }
        return midnightTimeStart;
    }

	/**
	 * Only queries the event_type table when the hydrated value is empty. The result, even null,
	 * is stored, so a later call may query again.
	 */
	@Override
	public String picture_big_url() {
		if(TextUtils.isEmpty(mPictureBigUrl))  {
			mPictureBigUrl = dbAscii("SELECT et.picture_big_url " +
					" FROM event AS e "
					+ "LEFT JOIN event_type AS et ON e.event_type = et.serial " +				
					"WHERE e.serial = " +serial(), null);
		} 
		return mPictureBigUrl;
	}

	/**
	 * Cached projection shared by all event list queries. clearProjection resets it so the next
	 * call rebuilds it with the current configuration and schema.
	 */
	private static Projection sEventProjection;

	public static Projection getProjectionEvents() {
		
		if(sEventProjection != null)
			return sEventProjection;
		 
		// Starts from a copy of the base columns, so the static PROJECTION_EVENTS is never
		// changed.
		Projection p = new Projection(Event.PROJECTION_EVENTS.columnsSqlArray());

		if(CONFIG.enableQuickPlayScheduleListIcon()) {
			// video link
			p.addColumn("("+ getDataExtensionByKeyQuery("videos", "event.serial", Event.TABLE_NAME) +") AS video_link");
		}
		
		if(CONFIG.enableCategoryColorInSchedule()) {
			// Concatenates the colours of all the event's matching categories, separated by
			// commas. Every query in this class that uses this projection adds the
			// main_event_category join under the same flag and groups by event.serial, which this
			// aggregate needs.
			p.addColumn("GROUP_CONCAT(main_event_category.background_color, ',') main_event_category__background_color");
		}

		if(SqliteDB.fieldExists(TABLE_NAME, "event.top_right_image_url")){
			p.addColumn("event.top_right_image_url");
		}

		if(SqliteDB.fieldExists(TABLE_NAME, "event.left_image_url")){
			p.addColumn("event.left_image_url");
		}

		if(SqliteDB.fieldExists(TABLE_NAME, "event.is_tba")){
			p.addColumn("event.is_tba");
		}
		

		sEventProjection = p;
		
		return sEventProjection;
	}
	
	public static void clearProjection() {
		sEventProjection = null;
	}
	
	
	/**
	 * Returns null after logging if the query fails in any way, so callers must check for null, as
	 * categorySerial does.
	 */
	@Override
	public Cursor categories() {
		try {
			return Database.getDB().query(	"SELECT DISTINCT event_category as _id " +
					"FROM event_event_category_links " +
					"where event = ?1", new String[] {String.valueOf(serial())});
		} catch (Throwable e) {
			Log.e(TAG, "categories()", e);
			return null;
		}
	}
	
	@Override
	public String related() {
		return getString("related_events");
	}
	
	/**
	 * Puts the raw related_events string inside an IN list, so it must hold comma-separated
	 * serials. Any SQL failure is logged and null is returned.
	 */
	@Override
	public Cursor relatedCursor() {
		try {
			return Database.getDB().query(	
					"SELECT serial FROM event WHERE serial IN (" + related() + ") ORDER BY time_start");
		} catch (Throwable e) {
			Log.e(TAG, "relatedCursor()", e);
			return null;
		}
	}
	

	/**
	 * Index columns plus the linked entity's name as entity_name; eventTypesQuery sorts on that
	 * alias.
	 */
	public static Projection getProjectionIndex() {
		Projection p = new Projection(Index.getProjectionIndex().columnsSqlArray());
		p.addColumn("entity.name entity_name");
		return p;
	}
	
	/* event types */
	public SqlCursorLoader eventTypesCursorLoader(Context context) {
		return eventTypesCursorLoader(context, false);
	}

	/**
	 * Quotes each non-null, non-empty item and joins them with ", ". For example, {"a", "", "b"}
	 * gives "'a', 'b'". A null array or all-empty items give an empty string.
	 */
	private static String inStatementFromStringArray(String[] array) {
		StringBuilder string = new StringBuilder();

		if (array != null) {
			for (String item : array) {
				if (item != null && item.length() > 0) {
					if (string.length() > 0) {
						string.append(", ");
					}
					string.append("'");
					string.append(item);
					string.append("'");
				}
			}
		}

		return string.toString();
	}

	/**
	 * Lists the event types linked to this event. In feedback mode, the configured object types
	 * filter on details_display_type. Entity names are read and used only when no object types are
	 * configured, so the two filters never combine. Each event type appears once, ordered by
	 * category, group, entity, then name.
	 */
	public SqlQuery eventTypesQuery(boolean isFeedback) {
		SqlQuery sqlBuilder = new SqlQuery();
		sqlBuilder.sqlAppend("SELECT DISTINCT " + getProjectionIndex().columnsSql() + " FROM event_type");
		sqlBuilder.sqlAppend(" JOIN event_event_type_links ON event_type.serial=event_event_type_links.event_type");
		sqlBuilder.sqlAppend(" LEFT JOIN entity ON event_event_type_links.entity_ref=entity.serial AND event_event_type_links.event_type=event_type.serial");
		sqlBuilder.sqlAppend(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
		sqlBuilder.sqlAppend(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");
		sqlBuilder.sqlAppend(" WHERE event_event_type_links.event = ? ");

		if (isFeedback) {
			// Handle source filter on event-types
			String[] indexSources = null;
			String[] entities = null;
			final String objTypes = CONFIG.feedbackEventTypeLinkObjTypes();
			if (!TextUtils.isEmpty(objTypes)) {
				indexSources = objTypes.split(",");
			}

			// The entity filter is only a fallback for when the object-type list is empty.
			if (indexSources == null || indexSources.length == 0) {
				final String entityNames = CONFIG.feedbackEventTypeLinkEntities();
				if (!TextUtils.isEmpty(entityNames)) {
					entities = entityNames.split(",");
				}
			}

			if (indexSources != null && indexSources.length != 0) {
				sqlBuilder.sqlAppend(" AND event_type.details_display_type IN (" + inStatementFromStringArray(indexSources) + ") ");
			} else if (entities != null && entities.length != 0) {
				sqlBuilder.sqlAppend(" AND entity.name IN (" + inStatementFromStringArray(entities) + ") ");
			}
		}
		sqlBuilder.sqlAppend(" GROUP BY event_type.serial");
        sqlBuilder.sqlAppend(" ORDER BY" +
                " event_type_category.sort_order, event_type_event_type_category_links.group_name, entity.sort_order, entity_name," +
                " event_type.sort_order NULLS LAST, event_type.name_last COLLATE NOCASE, event_type.name COLLATE NOCASE");
		// The only placeholder is in the WHERE clause, so the one argument can be added after the
		// rest of the SQL is built.
		sqlBuilder.sqlArgsAppend(Long.toString(serial()));

		return sqlBuilder;
	}

	public SqlCursorLoader eventTypesCursorLoader(Context context, boolean isFeedback) {
		return new SqlCursorLoader(context, eventTypesQuery(isFeedback));
	}
	
	/* serial / original serial */
	public static long getSerial_from_originalSerial(String originalSerial){
		return DataObject.getSerial_from_originalSerial(Event.TABLE_NAME, originalSerial);
	}
	
	/**
	 * Returns null when no row matches.
	 */
	public static String getOriginalSerial_from_serial(long serial){
		return db_ascii("SELECT original_serial FROM event WHERE serial = \'" + serial+"\'", null);
	}
	
	@Override
	public String getDetailsDisplayType() {
		hydrate();
		return mDetailDisplayType;
	}
	
	/* Category serial */
	public int categorySerial() {
		int result = -1;
		Cursor cur = categories();
		if (cur != null) {
			if (cur.getCount() == 1) {
				cur.moveToFirst();
				result = cur.getInt(0);
			} 
			cur.close();
		}
		return result;
	}

	/**
	 * Returns -1 when the event has no parent link.
	 */
	@Override
	public int parentRef(){
		// getting the parent ref
		return db_int("SELECT event_parent from event_event_links WHERE event_child = "+serial(), -1);
	}
	
	public String groupEvent() {
		hydrate();
		return mGroupEvent;
	}

	/**
	 * The query covers this event plus every event sharing its non-empty group_event value.
	 */
	public SqlCursorLoader selfAndSiblingsCursorLoader(Context c) {
		return new SqlCursorLoader(c, selfAndSiblingsSqlQuery(c));
	}
	
	/**
	 * Runs the same query synchronously. A SQLException is logged and null is returned.
	 */
	public Cursor selfAndSiblingsCursor(Context c){
		try{
			SqlQuery query = selfAndSiblingsSqlQuery(c);
			return Database.getDB().query(query);
		}catch (SQLException ex){
			Log.e(TAG,"selfAndSiblingsCursor", ex);
		}
		return null;
	}
	
	private SqlQuery selfAndSiblingsSqlQuery(Context c) {

		// Determine whether we need to join to the "allowed" table.
		boolean join_to_allowed = SqliteDB.tableExists(Database.getDB(), "Allowed");

		String allowed_column = "";
		if(join_to_allowed)
		{
			allowed_column = ", allowed";
		}
		SqlQuery sqlBuilder = new SqlQuery();
		sqlBuilder.sqlAppend("SELECT DISTINCT " + getProjectionEvents().columnsSql() + allowed_column + " FROM " + TABLE_NAME);

		if(join_to_allowed)
		{
			// join to the Allowed table
			sqlBuilder.sqlAppend(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
		}
		// Tiered venues
		sqlBuilder.sqlAppend(" LEFT JOIN venue ON event.venue = venue.serial");
		sqlBuilder.sqlAppend(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

		if (CONFIG.enableCategoryColorInSchedule()) {
			if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
				sqlBuilder.sqlAppend(" LEFT");
			}
			sqlBuilder.sqlAppend(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");
			if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
				sqlBuilder.sqlAppend(" LEFT");
			}
			sqlBuilder.sqlAppend(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
		}

		sqlBuilder.sqlAppend(" WHERE ");
		
		// The opening parenthesis groups the serial match with the optional group match. Without
		// it, the Allowed filter added later would apply only to the OR branch.
		sqlBuilder.sqlAppend("(event.serial = ?");
		sqlBuilder.sqlArgsAppend(Long.toString(serial()));
		

		// also query other events in the "group event"
		String queryGroup = groupEvent();
		// With no group value, only the event itself matches.
		if (!TextUtils.isEmpty(queryGroup)) {
			sqlBuilder.sqlAppend(" OR event.group_event = ?");
			sqlBuilder.sqlArgsAppend(queryGroup);
		}
		sqlBuilder.sqlAppend(")");
		// Filter by Allowed.allowed, if the Allowed is present.
		if(join_to_allowed)
		{
			sqlBuilder.sqlAppend(" AND (allowed != " + DataObjectStatus.invisible.getColumnValue() + " OR allowed IS NULL)");
		}
		sqlBuilder.sqlAppend(" GROUP BY event.serial");
		sqlBuilder.sqlAppend(" ORDER BY event.time_start");

		return sqlBuilder;
	}

	/**
	 * Handles the start_time_and_date_display token with the relative date text from
	 * getDateString. Every other key goes to the parent class.
	 */
	@Override
	protected String parseMatch(Context context, String text, Map<String, String> originalObjectKeys, String toReplace, String key, boolean isAndroid){
		if(key.equals("start_time_and_date_display")){
			text = text.replace(toReplace, getDateString());
			return text;
		}else{
			return super.parseMatch(context, text, originalObjectKeys, toReplace, key, isAndroid);
		}
	}

	/**
	 * For venue tokens, regex names the venue column to read. For Android targets the value is
	 * URL-encoded as UTF-8, where spaces become '+'. Other object types go to the parent class.
	 */
	@Override
	protected String parseSplitMatch(String text, Map<String, String> originalObjectKeys, 
			String toReplace, String key, String objectType, String regex, boolean isAndroid){
		if(objectType.equals("venue")){
			long venueSerial = venueSerial();
			Venue v = new Venue(venueSerial);
			String replaceWith = v.getString(regex);
			if(isAndroid){
				try {
					replaceWith = URLEncoder.encode(replaceWith, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "parseMatch", e);
				}
			}
			text = text.replace(toReplace, replaceWith);
			return text;

		}else{
			return super.parseSplitMatch(text, originalObjectKeys, toReplace, key, objectType, regex, isAndroid);
		}
	}

	/**
	 * Builds a relative day label plus the start time with its zone abbreviation, all in the
	 * festival time zone. The days are compared by day-of-month only. Hours before midnightHour
	 * count as the previous night. For example, with midnightHour 4, at 22:00 an event at 01:00
	 * the next day gives "tonight". At 02:00, an event at 20:00 the previous day gives "earlier
	 * today".
	 */
	private String getDateString(){
		Date start = timeStart();
		if (start == null) {
			return Controller.getContext().getString(R.string.no_time);
		}
		int midnightHour = DateUtil.getMidnight_hour();
		Calendar currentCal = Calendar.getInstance(DateUtil.getFestivalTimeZone());
		int currentHour = currentCal.get(Calendar.HOUR_OF_DAY);
		int currentDay = currentCal.get(Calendar.DATE);
		// setTimeZone after setTime makes the hour and day fields below come out in the festival
		// zone, not in UTC.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(start);
		c.setTimeZone(DateUtil.getFestivalTimeZone());
		int startHour = c.get(Calendar.HOUR_OF_DAY);
		int startDay = c.get(Calendar.DATE);
		
		// this for is when we have a "tomorrow" and "tonight"
		Calendar tomorrowCal = Calendar.getInstance(DateUtil.getFestivalTimeZone());
		tomorrowCal.add(Calendar.DATE, 1);
		int tmrDay = tomorrowCal.get(Calendar.DATE);
		
		// this for is when we have "yesterday" and "earlier today"
		Calendar yesterdayCal = Calendar.getInstance(DateUtil.getFestivalTimeZone());
		yesterdayCal.add(Calendar.DATE, -1);
		int yesterdayDay = yesterdayCal.get(Calendar.DATE);
		
		// the first part is a string representing the date/time that it is happening on
		int strResId = -1;
		String startDateFormatString = "";
		
		if(currentDay == startDay){
			if(startHour == currentHour){
				strResId = R.string.now;
			}else if(startHour < midnightHour && currentHour > midnightHour){
				strResId = R.string.last_night;
			}
			else if(startHour > 17){
				strResId = R.string.tonight;
			}
			else if(currentHour < midnightHour){
				strResId = R.string.coming_up_today;
			}
			else{
				strResId = R.string.today;	
			}
		}else if(startDay == tmrDay){
			if (startHour < midnightHour && currentHour >= midnightHour){
				strResId = R.string.tonight;
			}else{
				if(startHour > 17){
					strResId = R.string.tomorrow_night;
				}else{
					strResId = R.string.tomorrow;
				}
			}
		}else if(startDay == yesterdayDay){
			// It is still before midnightHour now, and the event started after midnightHour
			// yesterday, so it counts as part of today.
			if (startHour > midnightHour && currentHour < midnightHour){
				strResId = R.string.earlier_today;
			}else if (startHour >= midnightHour){
				strResId = R.string.yesterday;
			}else{
				// An early-morning start on yesterday's date gets an explicit date instead of a
				// relative word.
				SimpleDateFormat format = new SimpleDateFormat("MMMdd", Locale.getDefault());
				startDateFormatString = format.format(c.getTime());
			}
		}else{
			SimpleDateFormat format = new SimpleDateFormat("MMMdd", Locale.getDefault());
			startDateFormatString = format.format(c.getTime());
		}
		
		if(strResId != -1){
			startDateFormatString = Controller.getInstance().getString(strResId);
		}
		
		// the second part is the actual time and timezone
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a z", Locale.getDefault());
		timeFormat.setTimeZone(DateUtil.getFestivalTimeZone());
		
		return startDateFormatString+" "+timeFormat.format(c.getTime());
	}

	/**
	 * The query must take exactly one parameter, the event serial, and return a count in its first
	 * column. It returns true only when that count is positive. Any error is logged and false is
	 * returned.
	 */
	public static boolean hasSpeakers(String query, long event_serial){
		boolean hasSpeakers = false;
		try {
			Cursor cursor = Database.getDB().query(query, new String []{Long.toString(event_serial)});
			if (cursor != null) {
				if(cursor.getCount()>0 && cursor.moveToFirst()){
					int count = cursor.getInt(0);
					if(count > 0){
						hasSpeakers = true;
					}
				}
				cursor.close();
			}
		} catch (Throwable e) {
			Log.e(TAG, "hasSpeakers", e);
		}
		return hasSpeakers;		
	}

	/**
	 * A non-empty time_display value always wins over the computed date and time text.
	 */
	public String getDateTimeString() {
		// date/time string. prefer the display
		String sTime = getTimeDisplay();
		if(TextUtils.isEmpty(sTime) ) {
			sTime = getDateTimeFormatted();
		}
		return sTime;
	}

	/**
	 * The serials are joined with commas into an IN list.
	 */
	public static SqlCursorLoader getEventsFromSerialsOrderByDateCursorLoader(Context c, List<Long> serialList) {
		String sqlwhere = " AND event.serial IN (" + TextUtils.join(",", serialList) + ")";
		return getEventsOrderByDateCursorLoader( c, sqlwhere);
	}

	/**
	 * The type filter is added only when at least one display type is given; each type is quoted.
	 */
	public static SqlCursorLoader getEventsFromSerialsAndTypeOrderByDateCursorLoader(Context c, List<Long> serialList, String[] detailDisplayTypes) {
		String sqlwhere = " AND event.serial IN (" + TextUtils.join(",", serialList) + ")";
		// Filter by detail display type
		if(detailDisplayTypes.length>0){
			sqlwhere += " AND event.details_display_type IN ('" + TextUtils.join("','", detailDisplayTypes) + "')";
		}
		return getEventsOrderByDateCursorLoader( c, sqlwhere);
	}
	
	/**
	 * The caller's string goes into the IN list unchanged, so it must already be a comma-separated
	 * list of serials.
	 */
	public static SqlCursorLoader getEventsFromSerialsOrderByDateCursorLoader(Context c, String serialListString, String[] detailDisplayTypes) {
		String sqlwhere = " AND event.serial IN (" +serialListString+")";
		// Filter by detail display type
		if(detailDisplayTypes.length>0){
			sqlwhere += " AND event.details_display_type IN ('" + TextUtils.join("','", detailDisplayTypes) + "')";

		}
		return getEventsOrderByDateCursorLoader( c, sqlwhere);
	}

	/**
	 * Callers pass a filter that begins with " AND". The "WHERE 1" prefix is always true, so such
	 * fragments can follow it directly. Results are sorted by start time, then name.
	 */
	public static SqlCursorLoader getEventsOrderByDateCursorLoader(Context c, String sqlWhereInput) {
		
		SqlQuery sqlBuilder = new SqlQuery();
		
		// Determine whether we need to join to the "allowed" table.
		boolean join_to_allowed = SqliteDB.tableExists(Database.getDB(), "Allowed");
		
		String allowed_column = "";
		if(join_to_allowed)
		{
			allowed_column = ", allowed";
		}
		
		sqlBuilder.sqlAppend("SELECT " + getProjectionEvents().columnsSql() + allowed_column + " FROM event");

		// Tiered venues
		sqlBuilder.sqlAppend(" LEFT JOIN venue ON event.venue = venue.serial");
		sqlBuilder.sqlAppend(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

		if(CONFIG.enableCategoryColorInSchedule()) {
			boolean allowEmptyCategories = CONFIG.categoryColorInScheduleAllowLeftJoin();
			if(allowEmptyCategories) {
				sqlBuilder.sqlAppend(" LEFT");
			}
			sqlBuilder.sqlAppend(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");
			if(allowEmptyCategories) {
				sqlBuilder.sqlAppend(" LEFT");
			}
			sqlBuilder.sqlAppend(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
		}

		if(join_to_allowed)
		{
			// join to the Allowed table
			sqlBuilder.sqlAppend(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
		}
		if(!TextUtils.isEmpty(sqlWhereInput)) {
			sqlBuilder.sqlAppend(" WHERE 1 ");
			sqlBuilder.sqlAppend(sqlWhereInput);
		}
		// Filter by Allowed.allowed, if the Allowed is present.
		if(join_to_allowed)
		{
			sqlBuilder.sqlAppend(" AND (allowed != " + DataObjectStatus.invisible.getColumnValue() + " OR allowed IS NULL)");
		}
		sqlBuilder.sqlAppend(" GROUP BY event.serial");
		sqlBuilder.sqlAppend(" ORDER BY event.time_start, event.name");
		
		return new SqlCursorLoader(c, sqlBuilder);
	}
	

	/**
	 * The cursor must use the getProjectionEvents columns, since time columns are found by their
	 * index there. It scans in order and stops at one of these rows: the first row if it hasn't
	 * started yet, a zero-length event happening now, or a running event with over half its time
	 * and under 4 hours left. Failing those, it stops at the first row starting at or after now.
	 * Example: for 10:00–12:00 at 10:30, 1.5 hours (75%) remain, so that row is chosen. At 11:30
	 * only 25% remains, so the scan moves on.
	 */
	public static int getPositionOfCurrentTime(Cursor cursor) {
		int closestRow = 0;
		int timeStartKey = getProjectionEvents().index("event.time_start");
		int timeStopKey = getProjectionEvents().index("event.time_stop");
		
		if(cursor != null && cursor.getCount()>0) {
			cursor.moveToPosition(-1);
			long now = System.currentTimeMillis();
			while(cursor.moveToNext()) {
				String startTimeString = cursor.getString(timeStartKey);
				String endTimeString = cursor.getString(timeStopKey);
				Date startTime = DateUtil.datetime_from_utc(startTimeString);
				Date endTime = DateUtil.datetime_from_utc(endTimeString);
				// Rows whose start or stop cannot be parsed are skipped.
				if(startTime == null || endTime == null) {
					continue;
				}
				
				long startTimeMs = startTime.getTime();
				long endTimeMs = endTime.getTime();
				
				if(cursor.getPosition() == 0 && now <= startTimeMs) {
					// earlier than first event, use top row
					return 0;
				}
				
				if(startTimeMs <= now  && endTimeMs >= now) {
					// currently playing
					long durationMs = endTimeMs - startTimeMs;
					if(durationMs<0) {
						continue;
					} else if(durationMs == 0) {
						// zero-length event. This means that endTime == startTime == now
						// Always show the first event
						break;
					} 
					float remainingMs = (endTimeMs-now);
					float percentRemaining = remainingMs / durationMs;
					float remainingHours = remainingMs / 3600000f;
					
					if(percentRemaining > 0.5f && remainingHours <4) {
						// more than half of the duration left, and the remaining time is less than 4 hours
						// (Exclude the longer events so as not to miss another event in conflict)
						break;
					}
				} 
				
				if(startTime.getTime() >= now) {
					break;
				}
				
			}
			
			// After moveToNext runs past the end, the position equals getCount. This happens when
			// every event is already over, and the last row is then used.
			if(cursor.getPosition() < cursor.getCount()) {
				closestRow = cursor.getPosition();
			} else {
				// last one
				closestRow = cursor.getCount()-1;
			}
		}
		
		return closestRow;
		
	}

	/**
	 * Lists category group names in category sort order, using the search header text for events
	 * without a group. It returns null when there are no rows or the query fails.
	 */
	public static String[] groupNames(Context context) {
		String[] groupList = null;
		try {
			String query = "SELECT IFNULL(eecl.group_name,'"+SEMANTICS.searchEventHeaderM()+"') FROM event e " +
					"LEFT JOIN event_event_category_links eecl ON eecl.event = e.serial " +
					"LEFT JOIN event_category ec ON ec.serial = eecl.event_category " +
					"GROUP BY eecl.group_name " +
					"ORDER BY ec.sort_order, eecl.group_name";
			
			Cursor cur = Database.getDB().query(query, null);
			if(cur != null) {
				if(cur.getCount() > 0) {
					groupList = new String[cur.getCount()];
					int i = 0;
					while(cur.moveToNext()) {
						groupList[i] = cur.getString(0);
						i++;
					}
				}

				cur.close();
			} 
		} catch (Throwable ex) {
			Log.e(TAG, ".groupNames()", ex);
		}
		
		return groupList;
	}

	/**
	 * Returns false when there is no start time. A start equal to the current time also does not
	 * count as started.
	 */
	public boolean hasStarted() {
		 hydrate();
		 
		 return timeStart != null && timeStart.before(DateUtil.currentDateTime()); 
	}
	
	/* uses caching */
	public List<String> getCategoriesSerials() {
		if (mCategorySerialList == null) {
			Cursor eventCategoryCur = null;
			try {
				eventCategoryCur = categories();

				mCategorySerialList = new ArrayList<String>();
				
				while (eventCategoryCur.moveToNext()) {
					final String catSerial = eventCategoryCur.getString(0);
					if(!TextUtils.isEmpty(catSerial)) {
					    mCategorySerialList.add(catSerial);
					}
				}
			} catch (Exception ex){
			    Log.d("Event", "Exception in getCategoriesSerials()", ex);
            } finally {
                if (eventCategoryCur != null)
				    eventCategoryCur.close();
			}
		}
		
		
		return mCategorySerialList;
	}

	public boolean isTBA() {
		 hydrate();
		return mIsTBA;
	}

	public boolean isShowWhatson() {
		 hydrate();
		return mShow_whatson;
	}

	@Override
	public String getCategoryTableName() {
		return "event_category";
	}

	@Override
	public boolean hasDetailDisplayTypeCol() {
		return true;
	}

	@Override
	public String getNavPath() {
		// Produces "/event".
		return "/" + TABLE_NAME;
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
	public String getTableName() {
		return TABLE_NAME;
	}

}
