/*
 * Represents one venue row of the local SQLite database and builds the venue-related queries the
 * map and list screens run. The name, street, GPS and picture fields are cached on the object.
 * Their accessors call hydrate() before reading them, and do_hydrate fills them through
 * HydrationQuery.onRow from a single SELECT by serial. Other properties are read on each call
 * through the inherited getString and getInt helpers. Static and instance helpers assemble
 * SqlQuery objects or raw SQL for map pins, top-level lists, sub-venues and events. Cursors go
 * back directly or wrapped in SqlCursorLoader, and favorite handling is delegated to
 * VenueFavorites.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.DataObjectStatus;
import com.selbero.azimov.fragments.VenueFilter_F;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.model.userData.IndexFavorites;
import com.selbero.azimov.model.userData.VenueFavorites;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.LocationUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteException;

/**
 * Venue data object keyed by its serial. It reuses the DataObject machinery for hydration,
 * favorites, details navigation and per-column reads against the venue table.
 */
public class Venue extends DataObject {

    public static final String TYPE = "venue";
    public static final String TYPE_SHORT = "v";
    public static final String TABLE_NAME = "venue";
    private static final String TAG = "Venue";

    private int geoId;
    String address_street_;
    Double gps_lat_;
    Double gps_long_;

    public static final String KEY_NAME = "com.selbero.azimov.model.Venue.KEY_NAME";
    public static final String KEY_LAT = "com.selbero.azimov.model.Venue.KEY_LAT";
    public static final String KEY_LONG = "com.selbero.azimov.model.Venue.KEY_LONG";
    /**
     * The two %s slots sit after the column list and after the table name. do_hydrate fills both
     * with empty strings, so the query reads six columns of the single row whose serial is bound
     * to ?1. HydrationQuery.onRow reads those columns by position, so the column order here must
     * match its indices.
     */
    private String HYDRATION_QUERY_STRING = "SELECT name, address_street, gps_lat, gps_long, picture_url, picture_big_url %s " +
            " FROM venue %s WHERE serial = ?1";
    /**
     * Fallback passed to db_double by venueCategoryRef, which returns it as the int -1 when no
     * category value is found.
     */
    public static final double NO_VENUE_CATEGORY = -1;

    public Venue(long s) {
        super(s);
    }

    public int getGeoId(){
        hydrate();
        return geoId;
    }

    @Override
    protected final void do_hydrate() {
        String fromClause = "";
        String whereClause = "";

        // With both slots empty the result is the plain SELECT of HYDRATION_QUERY_STRING, and
        // running it hands each row to HydrationQuery.onRow with this venue.
        String sql = String.format(HYDRATION_QUERY_STRING, fromClause, whereClause);
        new HydrationQuery(sql).run(this);
    }

    /**
     * A null serial returns false without building a Venue or touching the database.
     */
    public static boolean exists(Long vSerial) {
        return  ((vSerial != null) && new Venue(vSerial).exist());
    }

    /**
     * The serial is concatenated into the SQL, and intValue truncates the double result, so the
     * -1.0 fallback becomes -1.
     */
    public int venueCategoryRef() {
        String sql = "SELECT venue_category_ref FROM venue WHERE serial = " + serial();
        Double v = db_double(sql, NO_VENUE_CATEGORY);
        return v.intValue();
    }

    public String address_street(){
        hydrate();
        return address_street_ == null ? "" : address_street_;
    }

    public long parent_ref() {
        // A parent_ref of 0 is reported as -1
        boolean hasField = SqliteDB.fieldExists(getDB(), TABLE_NAME, "parent_ref");
        if (hasField) {
            long parentRef = (long) getInt("parent_ref", -1);
            if (parentRef == 0) {
                parentRef = -1;
            }
            return parentRef;
        } else {
            return -1;
        }
    }

    /**
     * Returns false when the is_floorplan column is missing, and true only for a stored value
     * above 0. The context argument is not read.
     */
    public boolean isFloor(Context context) {
        boolean hasField = SqliteDB.fieldExists(getDB(), TABLE_NAME, "is_floorplan");
        if (hasField) {
            return getInt("is_floorplan", 0) > 0;
        }

        return false;
    }

    public Double gpsLat() {
        hydrate();
        return gps_lat_;
    }

    public Double gpsLong() {
        hydrate();
        return gps_long_;
    }

    public Location location() {
        hydrate();
        return LocationUtil.createLocation(gps_lat_, gps_long_);
    }

    public LatLng latLng() {
        hydrate();
        return latLng(gps_lat_, gps_long_);
    }

    /**
     * Either coordinate being null or exactly 0 yields null, so a venue at latitude 0 is treated
     * as having no position. For example (45.7, 0.0) gives null and (45.7, 4.8) gives a LatLng.
     */
    public static LatLng latLng(Double lat, Double lng) {
        if (lat != null && lng != null && lat != 0 && lng != 0) {
            return new LatLng(lat, lng);
        }
        return null;
    }

    public boolean isDirectionsAvailable() {
        return isDirectionsAvailable(gpsLat(), gpsLong(), address());
    }

    /**
     * Directions need both a usable LatLng (see latLng) and a non-empty formatted address, so a
     * venue with coordinates but no address parts returns false.
     */
    public static boolean isDirectionsAvailable(Double lat, Double lng, String address) {
        return (latLng(lat, lng) != null) && !TextUtils.isEmpty(address);
    }

    /**
     * Returns null both for an empty max_zoom column and for text that Float.parseFloat rejects,
     * so callers cannot tell the two apart.
     */
    public Float maxZoom() {
        String zoom = getString("max_zoom");
        if (!TextUtils.isEmpty(zoom)) {
            try {
                return Float.parseFloat(zoom);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public String addressCity() {
        return getString("address_city", "");
    }

    public String addressProvince() {
        return getString("address_province", "");
    }

    public String addressCountry() {
        return getString("address_country", "");
    }

    public String addressZip() {
        return getString("address_zip", "");
    }

    /**
     * Joins up to three lines: the street, then city and province, then country and zip. Pairs are
     * joined with ", " only when both parts are present, and empty parts add no line. For example,
     * street "1 Main St", city "Lyon", province "", country "France", zip "69001" gives "1 Main
     * St\nLyon\nFrance, 69001". With every part empty the result is "".
     */
    public final String address() {
        String street = address_street();
        String city = addressCity();
        String province = addressProvince();
        String country = addressCountry();
        String zip = addressZip();

        StringBuilder sb = new StringBuilder(street);

        // If either city or province (or both) exist, add
        // them both on a line starting with a new line
        if (!city.equals("") || !province.equals("")) {
            if (!street.equals("")) {
                sb.append("\n");
            }
            if (!city.equals("") && !province.equals("")) {
                sb.append(city).append(", ").append(province);
            } else {
                sb.append(city).append(province);
            }
        }

        // If either the country or zip exist append them to a final line
        if (!country.equals("") || !zip.equals("")) {
            if (!sb.toString().equals("")) {
                sb.append("\n");
            }
            if (!country.equals("") && !zip.equals("")) {
                sb.append(country).append(", ").append(zip);
            } else {
                sb.append(country).append(zip);
            }
        }
        return sb.toString();
    }

    /**
     * Appends match to addTo with a ", " separator only when andItAdds is true and match is
     * non-empty. No separator is added when addTo is empty: ("a", true, "b") gives "a, b", and
     * ("", true, "b") gives "b".
     */
    public static String append_String(String addTo, boolean andItAdds, String match) {
        String targetString = addTo;

        if (andItAdds == true) {
            if (!match.equals("")) {
                if (!targetString.equals("")) {
                    targetString += ", " + match;
                } else {
                    targetString += match;
                }
            }
        }

        return targetString;
    }

    public String description() {
        return getString("description", "");
    }

    public String phone() {
        return getString("phone", "");
    }

    public String pinPictureUrl() {
        return getString("pin_picture_url");
    }

    public String title() {
        return getString("title", "");
    }

    @Override
    public String subtitle() {
        return getString("subtitle", "");
    }

    @Override
    public boolean isFavorite() {
        return VenueFavorites.isFavorite(Controller.getContext(), mSerial);
    }

    @Override
    public void setFavorite(Context c) {
        VenueFavorites.addVenue(this);
    }

    @Override
    public void removeFavorite(Context c) {
        VenueFavorites.deactivateVenue(mSerial);
    }

    /**
     * The next favorite state and the returned int are decided entirely by
     * VenueFavorites.moveToNextStatus, with rIsFavoriteOn passed through.
     */
    @Override
    public int moveToNextStatus(Context c, int rIsFavoriteOn) {
        return VenueFavorites.moveToNextStatus(c, this, rIsFavoriteOn);
    }

    @Override
    public boolean hasDetailDisplayTypeCol() {
        return true;
    }

    public String distance(Context context) {
        return "";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getTypeShort() {
        return TYPE_SHORT;
    }

    /**
     * Returns null through the db_ascii fallback when no venue row matches the serial.
     */
    public static String getOriginalSerial_from_serial(long s) {
        String sql = "SELECT original_serial FROM venue WHERE serial = '" + s + "'";
        return db_ascii(sql, null);
    }
    public static long getSerial_from_originalSerial(String oSerial) {
        return getSerial_from_originalSerial(TABLE_NAME, oSerial);
    }

    /**
     * Returns 0 when the query yields no cursor or no row. Otherwise it returns the count of venue
     * serials, and the cursor is closed before returning.
     */
    public static int nbVenues(Context c) {
        SqliteDB sqliteDB = Database.getDB();
        int nbVenues = 0;
        String COUNT_QUERY_STRING = "SELECT COUNT(serial) FROM venue";
        Cursor cursor = sqliteDB.query(COUNT_QUERY_STRING);
        if ( cursor != null) {
            if (cursor.moveToFirst()) {
                nbVenues = cursor.getInt(0);
            }
            cursor.close();
        }
        return nbVenues;
    }

    /**
     * Returns 0 when the database is missing or the query throws, since the failures are only
     * logged. With includeSubvenues the same serial is bound twice: once for the venue itself and
     * once for the parent_ref of its direct children.
     */
    public final int eventCount(boolean includeSubvenues) {
        SqliteDB db = Database.getDB();
        int count = 0;
        if (db != null) {
            // Optionally count the events held in child venues as well
            String query = includeSubvenues
                    ? "SELECT COUNT(e.serial) FROM event e JOIN venue v ON e.venue=v.serial WHERE v.serial=? OR v.serial IN ( SELECT v_child.serial FROM venue v_child WHERE v_child.parent_ref=?)"
                    : "SELECT COUNT(e.serial) FROM event e JOIN venue v ON e.venue=v.serial WHERE v.serial=?";
            String serialString = String.valueOf(serial());
            String[] whereArgs = includeSubvenues ? new String[]{serialString, serialString} : new String[]{serialString};
            Cursor cursor = null;
            try {
                cursor = db.query(query, whereArgs);
                count = 0;
                // COUNT returns one row, so the loop stores that single value. An empty cursor
                // leaves count at 0.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (SQLiteException | IllegalStateException e) {
                Log.d(TAG, "nb_events: " + e.toString());
            } finally {
                DatabaseUtil.closeCursor(cursor);
            }
        }
        return count;
    }

    /**
     * Builds one summary line: the event-count text from R.string.x_events_next with
     * eventCount(true), then the next event's start and stop times and its name. It returns null
     * when there is no upcoming event, when formatting throws IllegalArgumentException, or when
     * any other error occurs.
     */
    public String nextEvent(Context context) {
        String result = null;
        try {
            // The earliest event is the first row because start times are compared and ordered as
            // the text produced by SqliteDB.datetime. This only orders correctly if the stored
            // time_start values use the same text format.
            Cursor cursor = Database.getDB()
                    .query("SELECT time_start, time_stop, name FROM event WHERE venue=" + serial()
                    + " AND time_start >= '" + SqliteDB.datetime(DateUtil.currentDateTime()) + "' ORDER BY time_start");
            if (cursor.moveToFirst()) {
                try {
                    SimpleDateFormat startFormat = new SimpleDateFormat(context.getString(R.string.map_box_line_2_time_start_format));
                    SimpleDateFormat stopFormat = new SimpleDateFormat(context.getString(R.string.map_box_line_2_time_stop_format));
                    // Start and stop are converted from UTC by DateUtil.datetime_from_utc before
                    // formatting, and the two format patterns come from string resources so each
                    // locale can choose its own.
                    result = context.getString(R.string.x_events_next, Integer.valueOf(eventCount(true)))
                            + startFormat.format(DateUtil.datetime_from_utc(cursor.getString(0))) + " \u2013 "
                            + stopFormat.format(DateUtil.datetime_from_utc(cursor.getString(1))) + " "
                            + cursor.getString(2);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "nextEvent", e);
                }
            }
            cursor.close();
        } catch (Throwable e) {
            Log.w(TAG, "nextEvent", e);
        }
        return result;
    }

    public static String getTBAText() {
        return SEMANTICS.venueNameFallback();
    }

    /**
     * A null or empty name falls back to the configured venue-name text from SEMANTICS. The
     * context argument is not read.
     */
    public static String getName(Context c, String vName) {
        if (!TextUtils.isEmpty(vName)) {
            return vName;
        }
        return getTBAText();
    }

    public static String getName(Context c, int vSerial) {
        return getName(c, new Venue(vSerial).name());
    }

    @Override
    public String getNavPath() {
        return "/venue";
    }

    /**
     * Row handler that copies one hydration result row into the Venue passed to run. It relies on
     * the column positions fixed by HYDRATION_QUERY_STRING.
     */
    private static class HydrationQuery extends RowQuery {
        protected HydrationQuery(String sqlString) {
            super(sqlString);
        }

        /**
         * Latitude and longitude are read as nullable Double objects, so a NULL column stays null,
         * and latLng later turns that into "no position".
         */
        @Override
        protected void onRow(DataObject data, android.database.Cursor cursor) throws SQLException {
            Venue venue = (Venue) data;

            //0. name is always returned
            venue.mName = SqliteDB.string(cursor, 0, null);

            //1. address_street is always returned
            venue.address_street_= SqliteDB.string(cursor, 1, null);

            venue.gps_lat_ = SqliteDB.doubleObj(cursor, 2);

            venue.gps_long_ = SqliteDB.doubleObj(cursor, 3);

            venue.mPicture_url = SqliteDB.string(cursor, 4, null);

            venue.mPictureBigUrl = SqliteDB.string(cursor, 5, null);
        }
    }

    @Override
    public void openDetails() {
        // When the config flag is on and the venue has exactly one linked event_type (see
        // relatedIndexSerial) with the same name, that index's details open instead. In every
        // other case, including a serial of 0, the normal venue details open.
        if (CONFIG.venueFallthroughToEventType()) {
            long relatedIndexSerial = relatedIndexSerial();
            Index relatedIndex = new Index(relatedIndexSerial);
            if (relatedIndexSerial > 0 && name().equals(relatedIndex.name())) {
                relatedIndex.openDetails();
                return;
            }
        }
        super.openDetails();
    }

    private SqliteDB getDB() {
        return Database.getDB();
    }

    /**
     * Turns the selected venue category serials into one SQL fragment. For selected serials 3 and
     * 7 it produces " AND (  v.venue_category_ref=3  OR  v.venue_category_ref=7  ) ". With nothing
     * selected it returns "", which adds no filter. The fragment uses the alias v, so it only fits
     * queries that alias the venue table as v, such as placesQuery.
     */
    public static String venueCategoryFilters(Context context) {
        String additionnalFilters = "";

        Iterable<Long> selectedVenueCatSerials = VenueCategory.getSelected(context);

        for(Long cs : selectedVenueCatSerials) {
            if (!additionnalFilters.equals("")) {
                additionnalFilters += " OR ";
            }
            additionnalFilters += " v.venue_category_ref=" + cs + " ";
        }

        if (!additionnalFilters.equals("")) {
            additionnalFilters = " AND ( " + additionnalFilters + " ) ";
        }

        Log.i(TAG, "Filters=" + additionnalFilters);

        return additionnalFilters;
    }

    public static SqlCursorLoader placesCursorLoader(Context context, Date whenDate, long vmrSerial, float zoom, LatLngBounds latLngBounds) {
        SqlQuery sqlQuery = placesQuery(context, whenDate, vmrSerial, zoom, latLngBounds);
        return new SqlCursorLoader(context, sqlQuery);
    }

    /**
     * Collects the distinct venue serials for map pins. Optional filters are added for a day of
     * events, a map region, top-level placement, selected categories, favorites, zoom range,
     * visible bounds and the show_whatson column. A null date, zoom or bounds and a vmrSerial of
     * -1 each skip their filter.
     */
    public static SqlQuery placesQuery(Context c, Date whenDate, long vmrSerial, Float zoom, LatLngBounds latLngBounds) {

        SqlQuery sb = new SqlQuery();

        // Every later condition is appended after the "WHERE 1" below, so each one can start with
        // AND in any combination.
        sb.sqlAppend("SELECT DISTINCT(v.serial) AS venue FROM venue v");

        if (whenDate != null) {

            sb.sqlAppend(" LEFT JOIN event e ON e.venue=v.serial");
        }

        if (vmrSerial != -1) {
            sb.sqlAppend(" JOIN venue_map_region_links vmrl ON vmrl.venue=v.serial");
        }

        boolean filterFavourites = VenueFilter_F.isFavouritesFilterOn();
        if (filterFavourites) {
            // The event join may already exist from the date filter. Adding it again here only
            // when whenDate is null keeps the alias e declared once.
            if (whenDate == null) {
                sb.sqlAppend(" LEFT JOIN event e ON e.venue=v.serial");
            }
            sb.sqlAppend(" LEFT JOIN event_type et ON et.venue_ref=v.serial");
        }

        sb.sqlAppend(" WHERE 1");

        if (vmrSerial != -1) {
            sb.sqlAppend(" AND vmrl.map_region=" + vmrSerial);
        }

        // Hide children where opened at 2D level of the map
        if (!MapRegion.isMapRegionInOcean(vmrSerial)) {
            sb.sqlAppend(" AND (IFNULL(v.parent_ref,0) == 0 OR v.parent_ref == '')");
        }

        sb.sqlAppend(venueCategoryFilters(c));

        if (filterFavourites) {
            // A venue passes when it is itself a favorite, or when any joined event or event_type
            // of it is one. The CSV helpers supply the serial lists inline.
            sb.sqlAppend(" AND (" +
                    " v.serial IN (" + VenueFavorites.getActiveVenuesSerialCSV() + ") " +
                    " OR e.serial IN (" + EventFavorites.getActiveEventsSerialCSV() + ") " +
                    " OR et.serial IN (" + IndexFavorites.getActiveIndexesSerialCSV() + ") " +
                    ")");
        }

        if (whenDate != null) {

            // The window runs from whenDate inclusive to exactly one day later exclusive. For
            // example, 10:00 on one day covers events starting up to, but not at, 10:00 the next
            // day. Both bounds are bound as ?1 and ?2 in the same text format as
            // SqliteDB.datetime.
            sb.sqlAppend(" AND e.time_start >= ?1 AND e.time_start < ?2");
            sb.sqlArgsAppend(SqliteDB.datetime(whenDate));
            sb.sqlArgsAppend(SqliteDB.datetime(new Date(whenDate.getTime() + DateUtils.DAY_IN_MILLIS)));
        }

        if (zoom != null) {
            // Empty-string zoom columns count as NULL, so they get the defaults 0 and 23. A venue
            // is kept when min_zoom <= zoom <= max_zoom. For example, at zoom 15 a venue with
            // min_zoom '' and max_zoom 12 is dropped, because 12 >= 15 is false.
            sb.sqlAppend(" AND IFNULL(CASE v.min_zoom WHEN '' THEN null ELSE v.min_zoom END, 0) <=" + zoom
                + " AND IFNULL(CASE v.max_zoom WHEN '' THEN null ELSE v.max_zoom END, 23) >=" + zoom);
        }

        if (latLngBounds != null) {
            // Keeps venues whose stored longitude and latitude fall inside the inclusive rectangle
            // between the bounds' southwest and northeast corners.
            sb.sqlAppend(" AND v.gps_long >= " + latLngBounds.southwest.longitude + " AND v.gps_long <= " + latLngBounds.northeast.longitude
                + " AND v.gps_lat >= " + latLngBounds.southwest.latitude + " AND v.gps_lat <= " + latLngBounds.northeast.latitude);
        }

        // The show_whatson condition is added only when the column exists, so databases without it
        // list every venue that matches the other filters.
        boolean hasWhatsOnField = SqliteDB.fieldExists(TABLE_NAME, "show_whatson");
        if(hasWhatsOnField) {
            sb.sqlAppend(" AND show_whatson = 1");
        }

        return sb;
    }

    /**
     * With categorySerial -1 it lists venues whose parent_ref is 0 or NULL. Otherwise it filters
     * by category and does not check parent_ref. Results are ordered by name, and serial is
     * aliased to _id for list adapters.
     */
    public static SqlCursorLoader getTopLevelVenuesCursorLoader(Context context, long categorySerial) {
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend("SELECT serial as _id FROM venue");

        if (categorySerial != -1) {
            SqliteDB db = Database.getDB();
            // The link table is used only when it exists and has rows. Otherwise the query falls
            // back to the single venue_category_ref column on venue.
            if (SqliteDB.tableExists(db, "venue_venue_category_links") && (db.count("venue_venue_category_links") > 0)) {
                sqlQuery.sqlAppend(" JOIN venue_venue_category_links ON venue_venue_category_links.venue=venue.serial");
                sqlQuery.sqlAppend(" WHERE venue_venue_category_links.venue_category=?");
                sqlQuery.sqlArgsAppend(String.valueOf(categorySerial));
            } else {
                sqlQuery.sqlAppend(" WHERE venue_category_ref=?");
                sqlQuery.sqlArgsAppend(String.valueOf(categorySerial));
            }
        } else {
            sqlQuery.sqlAppend(" WHERE parent_ref=0 OR parent_ref IS NULL ");
        }

        if (SqliteDB.fieldExists("venue", "show_whatson")) {
            sqlQuery.sqlAppend(" AND show_whatson = 1");
        }

        String order = " ORDER BY name";

        sqlQuery.sqlAppend(order);

        return new SqlCursorLoader(context, sqlQuery);
    }

    public static SqlCursorLoader getVenuesBySerials(Context context, Set<Long> serials) {
        SqlQuery sqlQuery = new SqlQuery();
        String tableName = "venue";
        sqlQuery.sqlAppend("SELECT serial as _id FROM " + tableName);
        // A null set becomes an empty IN list, which SQLite accepts and which matches no rows.
        // Serials are joined as plain numbers.
        String serialsCSV = serials == null ? "" : TextUtils.join(",", serials);
        sqlQuery.sqlAppend(" WHERE serial IN (" + serialsCSV + ")");

        String order = " ORDER BY name";

        sqlQuery.sqlAppend(order);

        return new SqlCursorLoader(context, sqlQuery);
    }

    /**
     * Returns a cursor of direct child venue serials (_id) sorted by name without regard to case.
     * It returns null when the database is missing or the query throws SQLException, and the
     * caller owns and must close the cursor.
     */
    public final Cursor subVenues () {
        SqliteDB db = Database.getDB();

        try {
            if ( db != null) {
                String[] whereArgs = {String.valueOf(serial())};
                return db.query(getSubvenuesSqlQuery(), whereArgs);
            }

        } catch (SQLException e) {
            Log.d(TAG, "subVenues: " + e.getMessage());
        }

        return null;
    }

    /**
     * Loader version of subVenues with the same query and bound serial. Any failure is logged and
     * replaced by SqlCursorLoader.emptyLoader, so callers always receive a loader.
     */
    public final SqlCursorLoader subvenuesCursorLoader(Context context) {
        try {
            String[] whereArgs = {String.valueOf(serial())};
            SqliteDB db = Database.getDB();
            return new SqlCursorLoader(context, db.getSQLiteDatabase(), getSubvenuesSqlQuery(), whereArgs);
        } catch (Throwable e) {
            Log.e(TAG + ".subvenuesCursorLoader()", e.toString());
        }
        return SqlCursorLoader.emptyLoader(context);
    }

    /**
     * Same as subVenues, but children follow their sort_order column instead of their name. It
     * also returns null on a missing database or SQLException.
     */
    public Cursor subVenuesSortOrder() {
        SqliteDB db = Database.getDB();

        try {
            if ( db != null) {
                String[] whereArgs = {String.valueOf(serial())};
                return db.query(getSubvenuesSortOrderSqlQuery(), whereArgs);
            }

        } catch (SQLException e) {
            Log.d(TAG, "subVenuesSortOrder: " + e.getMessage());
        }

        return null;
    }

    /**
     * Unlike subvenuesCursorLoader, a failure here returns null rather than an empty loader, so
     * callers must check for null.
     */
    public final SqlCursorLoader subvenuesSortOrderCursorLoader(Context context) {
        try {
            String[] whereArgs = {String.valueOf(serial())};
            SqliteDB db = Database.getDB();
            return new SqlCursorLoader(context, db.getSQLiteDatabase(), getSubvenuesSortOrderSqlQuery(), whereArgs);
        } catch (Throwable e) {
            Log.w(TAG, "subvenuesSortOrderCursorLoader()", e);
            return null;
        }
    }


    private String getSubvenuesSqlQuery() {

        String SUBVENUES_QUERY_STRING = "select serial as _id from venue where parent_ref = ?1 ORDER BY name COLLATE NOCASE";

        return SUBVENUES_QUERY_STRING;
    }

    private String getSubvenuesSortOrderSqlQuery() {
        return "SELECT serial AS _id FROM venue WHERE parent_ref = ? ORDER BY sort_order";
    }

    /**
     * Returns a cursor of related_venue serials for this venue, or null when the link table is
     * missing or the query fails. The caller closes the cursor.
     */
    public final Cursor relatedVenues(Context c) {
        try {
            SqliteDB db = Database.getDB();
            if (SqliteDB.tableExists(db, "venue_related_venue_links")) {
                String[] whereArgs = {String.valueOf(serial())};
                return db.query("select related_venue from venue_related_venue_links where venue = ?1", whereArgs);
            }

        } catch (Throwable t) {
            Log.e(TAG + ".relatedVenues()", t.toString());
        }

        return null;
    }

    /**
     * True only when the first map region row linked to this venue has is_deep_map equal to 1.
     * Further linked regions are not examined, and query errors give false.
     */
    public boolean isRegionInDeepMap() {

        Cursor cur = null;

        boolean rValue = false;

        try {
            cur = getDB().query("SELECT map_region.is_deep_map FROM map_region JOIN venue_map_region_links vmrl " +
                    "ON vmrl.map_region = map_region.serial JOIN venue ON venue.serial = vmrl.venue " +
                    "WHERE venue.serial = ?", new String[]{"" + serial()});

            if (cur.moveToNext() && cur.getInt(0) == 1) {
                rValue = true;
            }

        } catch (SQLException e) {
            Log.w(TAG, "isRegionInDeepMap", e);
        } finally {

            if (cur != null) {
                cur.close();
            }
        }

        return rValue;
    }


    /**
     * Builds the loader for this venue's schedule. It selects Event's projection columns, plus
     * allowed when the Allowed table exists, and joins the venue, its main parent, optional
     * category colors, the allowed status and the event types. Rows are grouped per event, ordered
     * by start time and capped by the configured limit.
     */
    public final SqlCursorLoader eventsCursorLoader(Context context) {

        SqlQuery sb = new SqlQuery();

        // The Allowed table is optional. Its presence decides both the extra selected column and
        // the visibility filter further down.
        boolean allowedTableExists = SqliteDB.tableExists(getDB(), "Allowed");

        String allowedSelectField = allowedTableExists ? ", allowed" : "";

        // Select
        sb.sqlAppend("SELECT DISTINCT " + Event.getProjectionEvents().columnsSql() + allowedSelectField + " FROM event");

        // Venue table join: event -> venue [venueTable]
        sb.sqlAppend(" LEFT JOIN venue ON event.venue = venue.serial");

        // Parent venue table join: event -> venue -> parent venue [parentVenueTable]
        sb.sqlAppend(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

        // Without the LEFT options these joins are inner joins, which drop every event that has no
        // linked category with a non-empty background_color. The LEFT flag keeps such events with
        // empty color columns.
        if (CONFIG.enableCategoryColorInSchedule()) {
            if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
                sb.sqlAppend(" LEFT");
            }
            sb.sqlAppend(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");

            if (CONFIG.categoryColorInScheduleAllowLeftJoin()) {
                sb.sqlAppend(" LEFT");
            }
            sb.sqlAppend(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
        }

        if (allowedTableExists) {
            // Allowed join: event -> [allowedTable]
            sb.sqlAppend(" LEFT JOIN Allowed AS allowed ");
            sb.sqlAppend(" ON allowed.id = event.serial AND allowed.type = 'event'");
        }

        // Joins with relation table, type_event_links: event -> type_event_links [typeEventLinks]
        sb.sqlAppend(" LEFT JOIN type_event_links AS typeEventLinks");
        sb.sqlAppend(" ON typeEventLinks.event_id = event.serial");

        // Joins with type table: event -> type_event_links -> type [typeTableLinks]
        sb.sqlAppend(" LEFT JOIN type AS typeTable");
        sb.sqlAppend(" ON typeTable.id = typeEventLinks.type_id");

        // Where (make sure we're looking at events that are in this venue)
        if (isFloor(context)) {
            sb.sqlAppend(" WHERE venue.parent_ref = ?");
        } else {
            sb.sqlAppend(" WHERE venue.serial = ?");
        }

        // IS NOT also keeps events with no type link, whose typeTable.name is NULL, while
        // excluding those typed 'Private Session'.
        sb.sqlAppend(" AND typeTable.name IS NOT 'Private Session'");

        if (CONFIG.venueFilterShowWhatson()) {
            sb.sqlAppend(" AND event.show_whatson = 1 ");
        }

        // Rows without an Allowed entry have a NULL allowed value and stay visible. Only rows
        // marked with the invisible status value are removed.
        if (allowedTableExists) {
            sb.sqlAppend(" AND (allowed != " + DataObjectStatus.invisible.getColumnValue() + " OR allowed IS NULL)");
        }

        // An event linked to several types or categories would repeat through the joins, so
        // grouping by event serial leaves one row per event.
        sb.sqlAppend(" GROUP BY event.serial");

        // Order
        String order = " ORDER BY event." + "time_start";

        sb.sqlAppend(order);

        // The query has a single ? placeholder, so this one argument binds to it even though it is
        // added after the ORDER BY text.
        sb.sqlArgsAppend(Long.toString(serial()));

        sb.sqlAppend(" LIMIT " + CONFIG.venueEventsQueryLimit());

        return new SqlCursorLoader(context, sb);
    }

    /**
     * Returns the serial of the event_type that references this venue only when exactly one does.
     * Zero or several matches, or any error, give 0, which openDetails treats as "no related
     * index".
     */
    public long relatedIndexSerial() {
        long result = 0L;
        try {
            SqliteDB db = Database.getDB();
            String query = "SELECT et.serial FROM event_type et JOIN venue v ON et.venue_ref=v.serial WHERE v.serial=" + serial();
            Cursor results = db.query(query);

            if (results.getCount() == 1) {
                results.moveToFirst();
                result = results.getLong(0);
            }
            results.close();
        } catch (Throwable e) {
            Log.e(TAG + ".relatedIndexSerial()", e.toString());
        }
        return result;
    }

    
    /**
     * Loads the event_types attached to this venue with Index's projection, one row per event_type
     * after grouping. They are ordered by category sort order, group name and category name, then
     * by the type's own sort_order with NULLs last, then by name without regard to case.
     */
    public SqlCursorLoader eventTypesCursorLoader(Context context) {
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend("SELECT DISTINCT " + Index.getProjectionIndex().columnsSql() + " FROM event_type");
        sqlQuery.sqlAppend(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
        sqlQuery.sqlAppend(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");
        sqlQuery.sqlAppend(" WHERE event_type.venue_ref = ? ");
        sqlQuery.sqlAppend(" GROUP BY event_type.serial");
        String order = " ORDER BY event_type_category.sort_order, event_type_event_type_category_links.group_name, event_type_category.name, event_type.sort_order NULLS LAST, event_type.name COLLATE NOCASE";
        sqlQuery.sqlAppend(order);
        sqlQuery.sqlArgsAppend(Long.toString(serial()));

        return new SqlCursorLoader(context, sqlQuery);
    }

    public long getCurrentEventSerial() {
        long result = -1;
        try {
            SqliteDB db = Database.getDB();

            // SQLite's datetime('now') gives the current UTC time as text. An event counts as
            // current when time_start <= now <= time_stop under text comparison, and LIMIT 1
            // returns one of them if several overlap. The method returns -1 when none match or the
            // query fails.
            String today = "datetime('now')";
            String query = "SELECT e.serial"
                    + " FROM event e"
                    + " JOIN venue v ON e.venue = v.serial AND e.time_start <= " + today + " AND " + today + " <= e.time_stop"
                    + " WHERE v.serial = " + serial() + " LIMIT 1";

            Cursor cursor = db.query(query);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.w("Venue", "getCurrentEventSerial()", e);
        }
        return result;
    }
}
