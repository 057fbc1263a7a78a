/*
 * Reads map region rows from the database, tracks which region is current, and installs overlay
 * tile packages shipped in the app's assets. Every region query selects the columns of
 * PROJECTION_MAP_REGION_LIST, so column positions and index lookups agree across methods. The
 * current region serial is kept in Prefs but is only honoured after setCurrentMapRegionSerial has
 * run in this process; until then the first listed region is used. prepareMapTiles matches each
 * asset under "overlays" to a region's tiles_url, unzips it and posts a map refresh event, guarded
 * by copying/copied flags in Prefs, then optionally downloads every listed region's tile package.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.fragments.Places_F;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.services.MapTileDownloader;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Projection;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;

import java.io.IOException;

import net.sqlcipher.SQLException;

public class MapRegion extends DataObject {
    /**
     * Prefs key under which the selected region serial is stored.
     */
    public final static String PREF_NAME = "map_region_serial";

    /**
     * Prefs flags for the one-time asset overlay copy: COPIED stays true once set, while COPYING
     * is true only while prepareMapTiles is unzipping.
     */
    private final static String PREF_OVERLAY_FILES_COPIED = "com.selbero.azimov.model.Model.PREF_OVERLAY_FILES_COPIED";
    private final static String PREF_OVERLAY_FILES_COPYING = "com.selbero.azimov.model.Model.PREF_OVERLAY_FILES_COPYING";

    private final static String TAG = "MapRegion";

    /**
     * Cursor column positions within PROJECTION_MAP_REGION_LIST: 3 gps_lat, 4 gps_long, 5
     * zoom_level, 7 min_zoom and 8 max_zoom.
     */
    public static final int GPS_LAT_INDEX = 3;
    public static final int GPS_LNG_INDEX = 4;
    public static final int GPS_ZOOM_LEVEL = 5;
    public static final int GPS_ZOOM_MAX = 8;
    public static final int GPS_ZOOM_MIN = 7;

    /**
     * Static, so it starts false on every process start; a serial saved in Prefs by an earlier run
     * is ignored until a region is selected again.
     */
    private static Boolean IS_CURRENT_MAP_SET = false;

    /**
     * The column order fixes cursor positions; serial is aliased to _id so callers and loaders can
     * look it up by that name.
     */
    public static final Projection PROJECTION_MAP_REGION_LIST = new Projection(
        "map_region.serial _id",        //0
        "map_region.name",              //1
        "map_region.tiles_url",         //2
        "map_region.gps_lat",           //3
        "map_region.gps_long",          //4
        "map_region.zoom_level",        //5
        "map_region.show_main_map",     //6
        "map_region.min_zoom",          //7
        "map_region.max_zoom",          //8
        "map_region.sort_order",        //9
        "map_region.subtitle",          //10
        "map_region.ocean_map",         //11
        "map_region.is_deep_map",       //12
        "map_region.deep_map_centre_id" //13
    );

    /**
     * Returns the serial of the first row in sorted list order, or -1 when there are no visible
     * regions or the query fails.
     */
    public static long getFirstMapRegionSerial() {
        long sgGtSerial = -1;
        try (Cursor cursor = getMapRegionsCursor()) {
            if (cursor.moveToFirst()) {
                sgGtSerial = cursor.getLong(PROJECTION_MAP_REGION_LIST.index("_id"));
            }

        } catch (Exception e) {
            Log.d(TAG, "Error in getFirstMapRegionSerial");
        }

        return sgGtSerial;
    }

    /**
     * Example: Prefs holds 12 from an earlier run but nothing was selected since start, so this
     * returns getFirstMapRegionSerial() rather than 12.
     */
    public static long getCurrentMapRegionSerial() {
        return Prefs.getInstance().contains(PREF_NAME) && IS_CURRENT_MAP_SET ? Prefs.getInstance().get(PREF_NAME, 0L) : MapRegion.getFirstMapRegionSerial();
    }

    public static void setCurrentMapRegionSerial(long id) {
        IS_CURRENT_MAP_SET = true;

        Prefs.getInstance().put(PREF_NAME, id);
    }

    public static SqlQuery getMapRegionsQuery() {
        SqlQuery sq = new SqlQuery();
        // Only regions flagged show_main_map=1 are listed, ordered by sort_order, then name, then
        // subtitle.
        sq.sqlAppend("SELECT " + PROJECTION_MAP_REGION_LIST.columnsSql() + " FROM map_region WHERE map_region.show_main_map=1 ORDER BY map_region.sort_order, map_region.name, map_region.subtitle");
        return sq;
    }

    public static SqlQuery getMapRegionQuery(long mapRegionSerial) {
        SqlQuery sq = new SqlQuery();
        // The serial is a long, so only a number is concatenated; a region hidden from the main
        // map gives an empty cursor.
        sq.sqlAppend("SELECT " + PROJECTION_MAP_REGION_LIST.columnsSql() + " FROM map_region WHERE map_region.show_main_map=1 AND serial=" + mapRegionSerial);
        return sq;
    }

    public static SqlCursorLoader getMapRegionsCursorLoader(Context context) {
        final SqlQuery query = MapRegion.getMapRegionsQuery();
        return new SqlCursorLoader(context, query);
    }

    /**
     * A venue with no linked region turns into a query for serial -1.
     */
    public static Cursor getMapRegionCursorFromVenueSerial(long venueSerial){
        long mapRegionSerial = getMapRegionSerialFromVenueSerial(venueSerial);
        return getMapRegionCursor(mapRegionSerial);
    }

    /**
     * Returns the first linked region, or -1 when there is no database, no link row, or an
     * SQLException; the cursor is closed in every case.
     */
    public static long getMapRegionSerialFromVenueSerial(long venueSerial) {
        long mapRegionSerial = -1;
        SqliteDB db = Database.getDB();
        if (db != null) {
            Cursor cursor = null;
            try {
                final String query = "SELECT map_region FROM venue_map_region_links WHERE venue=" + venueSerial;

                cursor = db.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        mapRegionSerial = cursor.getLong(0);
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "getMapRegionSerialFromVenueSerial", e);
            } finally {
                DatabaseUtil.closeCursor(cursor);
            }
        }

        return mapRegionSerial;
    }

    /**
     * Returns null on SQLException; otherwise the caller owns the cursor and must close it.
     */
    public static Cursor getMapRegionCursor(long mapRegionSerial) {
        Cursor cursor = null;
        try {
            final SqlQuery query = MapRegion.getMapRegionQuery(mapRegionSerial);
            cursor = Database.getDB().query(query);
        } catch (SQLException e) {
            Log.e(TAG, "getMapRegionCursor", e);
        }

        return cursor;
    }

    /**
     * Builds SQL text only and does not run it; the argument is matched against
     * venue_map_region_links.venue.
     */
    public static String getMapRegionDataFromSerial(long venueSerial) {
        return "SELECT "+ PROJECTION_MAP_REGION_LIST.columnsSql() + " FROM map_region JOIN  venue_map_region_links ON venue_map_region_links.map_region = serial WHERE map_region.show_main_map=1 AND  venue_map_region_links.venue = "+ venueSerial;
    }

    /**
     * Runs the plain SQL string; callers close the returned cursor, which is null on SQLException.
     */
    public static Cursor getMapRegionsCursor() {

        Cursor cursor = null;
        try {
            final SqlQuery query = MapRegion.getMapRegionsQuery();
            cursor = Database.getDB().query(query.getSql());
        } catch (SQLException e) {
            Log.e(TAG, "getMapRegionsCursor", e);
        }

        return cursor;
    }

    public static String getOverlayUrlFromVenueSerial(long venueSerial) {
        long mapRegionSerial = getMapRegionSerialFromVenueSerial(venueSerial);
        return getOverlayUrl(mapRegionSerial);
    }

    /**
     * A column the projection does not know makes index negative, so null is returned without
     * querying; null is also returned when the region is missing or hidden.
     */
    public static String getMapRegionString(long mapRegionSerial, String column) {
        int index = PROJECTION_MAP_REGION_LIST.index(column);
        String result = null;
        if (index > -1) {
            Cursor cursor = null;
            try {
                final SqlQuery query = MapRegion.getMapRegionQuery(mapRegionSerial);
                cursor = Database.getDB().query(query);
                if (cursor.moveToFirst()) {
                    result = cursor.getString(PROJECTION_MAP_REGION_LIST.index(column));
                }
            } catch (SQLException e) {
                Log.e(TAG, "getMapRegionString", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Checks the schema for the optional deep-map column before callers read it.
     */
    public static boolean areDeepMapColumnsPresent() {
        return SqliteDB.fieldExists(Database.getDB(), "map_region", "map_region.is_deep_map");
    }

    public static boolean areMeridianMapColumnsPresent() {
        return SqliteDB.fieldExists(Database.getDB(), "map_region", "map_region.meridian_map_id");
    }

    /**
     * The overlay URL is the region's tiles_url value.
     */
    public static String getOverlayUrl(long mapRegionSerial) {
        return getMapRegionString(mapRegionSerial, "tiles_url");
    }

    public static String getCurrentOverlayUrl() {
        return getOverlayUrl(getCurrentMapRegionSerial());
    }

    public static boolean isCurrentMapRegionInOcean() {
        long mapRegionSerial = getCurrentMapRegionSerial();
        return isMapRegionInOcean(mapRegionSerial);
    }

    /**
     * Only the exact string "1" counts as an ocean map; null, "0" or "true" give false.
     */
    public static boolean isMapRegionInOcean(long mapRegionSerial) {
        return "1".equals(getMapRegionString(mapRegionSerial, "map_region.ocean_map"));
    }

    /**
     * meridian_map_id is not in the shared projection, so it is queried on its own; a missing
     * column throws, is caught, and yields false.
     */
    public static boolean isMapRegionMeridianMap(long mapRegionSerial) {
        String meridianMapId = null;
        try (Cursor cursor = Database.getDB().query("SELECT map_region.meridian_map_id FROM map_region WHERE map_region.show_main_map=1 AND serial=" + mapRegionSerial)) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow("map_region.meridian_map_id");
                if (index >= 0) {
                    meridianMapId = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error in isMapRegionMeridianMap");
        }

        // The id counts only when longer than one character: "7" gives false, "17" gives true.
        return meridianMapId != null && meridianMapId.length() > 1;
    }

    public static String getMapRegionDeepMapCentreId(long mapRegionSerial) {
        String mapRegionDeepMapCentreId = null;

        // Any failure, including a null cursor from getMapRegionCursor, is caught and leaves the
        // result null.
        try (Cursor cursor = getMapRegionCursor(mapRegionSerial)) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow("map_region.deep_map_centre_id");
                mapRegionDeepMapCentreId = cursor.getString(index);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error in getMapRegionDeepMapCentreId");
        }

        return mapRegionDeepMapCentreId;
    }

    /**
     * Counts visible regions; returns 0 if the query or count fails.
     */
    public static int getCount() {
        int count = 0;
        try (Cursor cursor = getMapRegionsCursor()) {
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d(TAG, "Error in getCount");
        }

        return count;
    }

    public static String getCurrentMapRegionNameSubtitle() {
        final long mapRegionSerial = getCurrentMapRegionSerial();

        final String name = getMapRegionString(mapRegionSerial, "name");
        final String subTitle = getMapRegionString(mapRegionSerial,"subtitle");

        // Example: name "Harbour" and subtitle "North" give "Harbour – North"; an empty or null
        // subtitle gives "Harbour" alone.
        return !TextUtils.isEmpty(subTitle) ? name + " – " + subTitle : name;
    }

    /**
     * Returns the first tiles_url containing the packaged name followed by a dot, e.g. "park"
     * matches a URL containing "park.", or null when none match.
     */
    public static String getOverlayUrlFromPackagedMapName(String packagedMapName) {
        Cursor cursor = null;
        String result = null;
        try {
            final SqlQuery query = new SqlQuery();
            // quotes are doubled so the name cannot break out of the SQL literal
            query.sqlAppend("SELECT tiles_url FROM map_region WHERE tiles_url LIKE '%" + String.valueOf(packagedMapName).replace("'", "''") + ".%'");
            cursor = Database.getDB().query(query);
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);

            }
        } catch (SQLException e) {
            Log.e(TAG, "getOverlayUrlFromPackagedMapName", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * True when any packaged overlay, after its ".mp3" suffix is removed, maps to a tiles_url
     * equal to the given URL; a null URL gives false.
     */
    public static boolean isMapRegionPackaged(Context context, String mapRegionOverlayUrl) {
        boolean isMapRegionPackaged = false;

        if (mapRegionOverlayUrl != null) {
            final AssetManager assetManager = context.getAssets();
            try {
                for (String filename : assetManager.list("overlays")) {
                    final String packagedMapOverlayUrl = getOverlayUrlFromPackagedMapName(filename.replace(".mp3", ""));

                    if (!TextUtils.isEmpty(packagedMapOverlayUrl) && packagedMapOverlayUrl.equals(mapRegionOverlayUrl)) {
                        isMapRegionPackaged = true;
                    }
                }

            } catch (IOException e) {
                Log.e("MapRegion.isMapRegionPackaged()", "Failed to check assets overlays", e);
            }
        }

        return isMapRegionPackaged;
    }
    
    /**
     * Does nothing unless Util.isOpenGlV2Ready reports the device ready.
     */
    public static void prepareMapTiles(final Context context) {
        if (!Util.isOpenGlV2Ready(context)) {
            return;
        }

        // The asset copy runs only when packaged maps are configured and no earlier run has
        // finished or is in progress.
        if (CONFIG.mapsUsePackaged() && !areOverlayMapsCopied() && !areOverlayMapsCopying()) {
            // Set before unzipping so a concurrent caller sees the copy in progress and skips it.
            setOverlayMapsCopying(true);

            final AssetManager assetManager = context.getAssets();
            try {
                for (String filename : assetManager.list("overlays")) {
                    // Asset files carry a ".mp3" suffix; stripping it gives the name used to find
                    // the region's tiles_url, and unmatched files are skipped.
                    final String mapOverlayUrl = getOverlayUrlFromPackagedMapName(filename.replace(".mp3", ""));

                    if (!TextUtils.isEmpty(mapOverlayUrl)) {
                        MapTileDownloader.unzipOverlay(context, assetManager.open("overlays/" + filename), 0, null, mapOverlayUrl);
                        // One refresh event per installed overlay lets the map redraw that region.
                        BusProvider.post(new Places_F.OnMapRefresh(mapOverlayUrl));
                    }
                }

            } catch (IOException e) {
                Log.e("MapRegion.copyOverlaysToDevice()", "Failed to copy assets overlays", e);
            }

            setOverlayMapsCopying(false);
            setOverlayMapsCopied();
        }

        // Downloads the tile package of every region visible on the main map.
        if (CONFIG.mapsDownloadAllOverlays()) {
            try (Cursor cursor = getMapRegionsCursor()) {
                if (cursor != null) {
                    // A fresh cursor sits before the first row, so moveToNext visits each row
                    // once.
                    while (cursor.moveToNext()) {
                        MapTileDownloader.downloadTilePackage(context, cursor.getString(cursor.getColumnIndexOrThrow("map_region.tiles_url")), null);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Error in prepareMapTiles");
            }
        }
    }

    private static void setOverlayMapsCopying(boolean isCopying) {
        Prefs.getInstance().put(PREF_OVERLAY_FILES_COPYING, isCopying);
    }

    public static boolean areOverlayMapsCopying() {
        return Prefs.getInstance().get(PREF_OVERLAY_FILES_COPYING, false);
    }

    private static boolean areOverlayMapsCopied() {
        return Prefs.getInstance().get(PREF_OVERLAY_FILES_COPIED, false);
    }

    private static void setOverlayMapsCopied() {
        Prefs.getInstance().put(PREF_OVERLAY_FILES_COPIED, true);
    }

    @Override
    public String getTableName() {
        // Table backing this data object.
        return "map_region";
    }

    @Override
    protected void do_hydrate() {

    }

}
