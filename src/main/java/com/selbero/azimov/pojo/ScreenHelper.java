/*
 * Resolves a navigation target (Nav) to its record in the screen table: title, parameters and
 * optional tabs. Two caches sit in front of the database. mPathItemMap is filled by
 * rebuildPathCache with every row, grouped by path. mPathTitleMap is keyed by the full URI string
 * and holds each record chosen by getDataFromDB. Lookups try the URI cache first, then pick among
 * the rows for the path by how many unique params match the Nav. Once the path cache is built or
 * non-empty, lookups never query the database, so a path missing from it yields null.
 */
package com.selbero.azimov.pojo;

import android.database.Cursor;
import android.net.Uri;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.DebugSettings;
import com.pritelor.core.model.Screen;
import com.pritelor.core.model.ScreenItem;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, created lazily by getInstance and dropped by clear.
 */
public class ScreenHelper {

    /**
     * Tag
     */
    private static final String TAG = "ScreenHelper";

    /**
     * Column names
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String UNIQUE_PARAMS = "unique_params";
    private static final String URI_PARAMS = "uri_params";
    private static final String TABS = "tabs";
    private static final String TABLE_NAME = "screen";

    /**
     * Base projection for tables without a tabs column; the column order must match the COL_
     * indexes below.
     */
    private static final String[] PROJECTION = new String[]{
            PATH,
            TITLE,
            UNIQUE_PARAMS,
            URI_PARAMS
    };

    /**
     * Used only when getQueryBuilder finds the tabs column. TABS comes last, so indexes 0 to 3
     * stay the same in both projections.
     */
    private static final String[] PROJECTION_TABS = new String[]{
            PATH,
            TITLE,
            UNIQUE_PARAMS,
            URI_PARAMS,
            TABS
    };

    /**
     * Columns (base 0)
     */
    private static final int COL_PATH = 0;
    private static final int COL_TITLE = 1;
    private static final int COL_UNIQUE_PARAMS = 2;
    private static final int COL_URI_PARAMS = 3;
    /**
     * Read only when the cursor has more than four columns; see transformToItem.
     */
    private static final int COL_TABS = 4;

    /**
     * Reset to null by clear, so the next getInstance starts with empty caches and rereads the
     * whitelist.
     */
    private static ScreenHelper mInstance = null;

    // The helper maintains 2 maps that act like cache
    // Map of the full path as key with corresponding titles
    private final HashMap<String, Screen> mPathTitleMap = new HashMap<>();

    // Map of the path with list of possible titles
    private final HashMap<String, List<ScreenItem>> mPathItemMap = new HashMap<>();

    // Set of white listed params
    private Set<String> mParamWhiteList = new HashSet<>();

    /**
     * Set only after rebuildPathCache reads all rows without a SQLiteException. Together with a
     * non-empty item map, it switches lookups from the database to memory.
     */
    private boolean mCached = false;

    /**
     * Copies the configured whitelist of URL params and accepts a null array. Screen receives this
     * set whenever a record is chosen.
     */
    private ScreenHelper() {
        final String[] lWhiteListParams = CONFIG.whiteListUrlParams();
        for (int i = 0; lWhiteListParams != null && i < lWhiteListParams.length; i++) {
            mParamWhiteList.add(lWhiteListParams[i]);
        }
    }

    /**
     * Gets instance
     */
    public static ScreenHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenHelper();
        }

        return mInstance;
    }

    /**
     * Clears the instance
     */
    public static void clear() {
        mInstance = null;
    }

    /**
     * Gets the pairs from the db and
     * forms caches for path and title globally
     */
    public void rebuildPathCache() {
        // Query database and populate the map
        final SqliteDB lDb = Database.getDB();
        // With no database nothing is cached and mCached stays false, so later lookups keep going
        // to the database.
        if (lDb != null) {
            final SqlQuery.Builder lBuilder = getQueryBuilder(lDb);

            final SqlQuery lQuery = lBuilder.build();
            Cursor lCursor = null;

            try {
                lCursor = lDb.query(lQuery);
                // Rows are appended to the per-path lists in the order they are read; rows without
                // a path are skipped.
                while (lCursor.moveToNext()) {
                    final ScreenItem lItem = transformToItem(lCursor);
                    if (lItem == null) {
                        continue;
                    }

                    final String lPath = lItem.getPath();
                    List<ScreenItem> lItems;

                    // Each insert holds the map lock, matching the copy taken under the same lock
                    // in getDataFromCache.
                    synchronized (mPathItemMap) {
                        lItems = mPathItemMap.get(lPath);
                        if (lItems == null) {
                            lItems = new LinkedList<>();
                            mPathItemMap.put(lPath, lItems);
                        }
                        lItems.add(lItem);
                    }
                }
                mCached = true;

            } catch (SQLiteException lEx) {
                Log.d(TAG, "Error caching screen table items: " + lEx.getMessage());

            } finally {
                // The cursor is closed on success and on error.
                DatabaseUtil.closeCursor(lCursor);
            }
        }
    }

    /**
     * Gets the title from nav
     */
    public String getTitleFromPath(Nav nav) {
        // A URI-cache miss, or a cached record without a title, falls back to getDataFromCache,
        // which may still return null.
        String lTitle = getCachedTitle(nav.toUri());
        if (lTitle == null) {
            final Screen lPair = getDataFromCache(nav);
            if (lPair != null) {
                lTitle = lPair.getTitle();
            }
        }

        return lTitle;
    }

    /**
     * Gets the base params from nav
     */
    public Map<String, String> getParamsFromPath(Nav nav) {
        // Never returns null: when no record matches, a new empty HashMap is returned.
        Screen lItemPair = getPairForPath(nav.toUri());
        if (lItemPair == null) {
            lItemPair = getDataFromCache(nav);
        }

        if (lItemPair == null) {
            return new HashMap<>();

        } else {
            return lItemPair.getParams();
        }
    }

    /**
     * Gets the tabs
     */
    public JSONArray getTabsForPath(Nav nav) {
        // See if we have a match for this path
        Screen lItemPair = getPairForPath(nav.toUri());
        if (lItemPair == null) {
            lItemPair = getDataFromCache(nav);
        }

        // Uses the same lookup order as getParamsFromPath, but returns null when no record or no
        // tabs exist.
        JSONArray lTabs = null;
        if (lItemPair != null) {
            lTabs = lItemPair.getTabs();
        }

        return lTabs;
    }

    private String getCachedTitle(Uri uri) {
        // See if we have a title for this path
        final Screen lPair = getPairForPath(uri);
        if (lPair == null) {
            return null;

        } else {
            return lPair.getTitle();
        }
    }

    /**
     * Gets the match for the path
     */
    private Screen getPairForPath(Uri uri) {
        // The key is the full URI string, query included, so the same path with different params
        // is cached separately.
        return mPathTitleMap.get(uri.toString());
    }

    /**
     * Transforms after matching jsons
     */
    private Screen getDataFromCache(Nav nav) {
        Screen lItemPair = null;

        // Memory is used once the cache is built or partly filled. In that case a path with no
        // rows returns null without trying the database.
        if (mCached || !mPathItemMap.isEmpty()) {

            final String lPath = nav.getPath();
            // The rows are copied under the lock so the scoring below can iterate without holding
            // it while rebuildPathCache appends.
            List<ScreenItem> lItems = new LinkedList<>();

            synchronized (mPathItemMap) {
                final List<ScreenItem> lTempItems = mPathItemMap.get(lPath);
                if (lTempItems == null) {
                    return null;
                }

                lItems.addAll(lTempItems);
            }

            // A row with unique params wins only with a strictly higher match count, so among
            // equal scores the first row stays. A row without unique params is taken while the
            // best score is 0 or below, so the last such row wins. Example: rows A (no params), B
            // (params, 2 matches) and C (no params). A is taken, B replaces it with 2, and C is
            // skipped. Had B scored 0, it would not replace A, and C would then replace A.
            int lMatchScore = -1, lNewScore;

            for (ScreenItem lItem : lItems) {
                if (lItem.getUniqueParams() != null) {
                    lNewScore = nav.getNumOfMatches(lItem.getUniqueParams());
                    if (lNewScore > lMatchScore) {
                        lMatchScore = lNewScore;
                        lItemPair = new Screen(nav, mParamWhiteList, lItem);
                    }

                } else if (lMatchScore <= 0) {
                    lItemPair = new Screen(nav, mParamWhiteList, lItem);
                    lMatchScore = 0; // Default match without unique params
                }
            }

            // A record chosen from memory is not added to mPathTitleMap.
            return lItemPair;
        }

        return getDataFromDB(nav);
    }


    /**
     * Gets the data from db
     */
    private Screen getDataFromDB(Nav nav) {
        final String lPath = nav.getPath();
        final SqliteDB lDB = Database.getDB();
        Cursor lCursor = null;
        Screen lItemPair = null;

        // Returns null without querying when the database is missing or the Nav path is empty.
        if (lDB != null && Util.hasValue(lPath)) {
            try {
                final SqlQuery.Builder lBuilder = getQueryBuilder(lDB);
                // The path is bound as a query argument, so only rows for this exact path are
                // read.
                final SqlQuery lQuery = lBuilder.appendWhere(" " + PATH + " = ? ", lPath).build();

                lCursor = lDB.query(lQuery);

                int lMatchScore = -1, lNewScore;

                // Uses the same scoring as getDataFromCache, applied row by row as the cursor
                // advances.
                while (lCursor.moveToNext()) {
                    final ScreenItem lRecord = transformToItem(lCursor);
                    if (lRecord == null) {
                        continue;
                    }

                    // //////////////////////////////////////////////////////////////////////////
                    // UNIQUE MATCHING BASED ON PARAM SCORE
                    // //////////////////////////////////////////////////////////////////////////

                    if (lRecord.getUniqueParams() != null) {
                        lNewScore = nav.getNumOfMatches(lRecord.getUniqueParams());
                        if (lNewScore > lMatchScore) {
                            lMatchScore = lNewScore;
                            lItemPair = new Screen(nav, mParamWhiteList, lRecord);
                        }

                        // //////////////////////////////////////////////////////////////////////////
                        // SIMPLE URI MATCH
                        // //////////////////////////////////////////////////////////////////////////
                        // Used only while no unique param matched
                    } else if (lMatchScore <= 0) {
                        lItemPair = new Screen(nav, mParamWhiteList, lRecord);
                        lMatchScore = 0; // Default match without unique params
                    }
                }

                if (lItemPair != null) {
                    // Only a found record is cached, under the full URI, so later calls for that
                    // URI hit getPairForPath without a query.
                    mPathTitleMap.put(nav.toUri().toString(), lItemPair);
                }

                return lItemPair;

            } catch (SQLiteException lEx) {
                // On a query error the message is logged, and the record chosen before the error,
                // possibly null, is returned without being cached.
                Log.d(TAG, lEx.getMessage());

            } finally {
                DatabaseUtil.closeCursor(lCursor);
            }
        }

        return lItemPair;
    }

    /**
     * Gets the query builder
     *
     * @param db database
     * @return builder
     */
    private SqlQuery.Builder getQueryBuilder(SqliteDB db) {
        // Checks the schema on every call, so databases without a tabs column can still be read.
        final boolean lUseTabs = SqliteDB.fieldExists(db, TABLE_NAME, TABS);
        final String[] lProjection = lUseTabs ? PROJECTION_TABS : PROJECTION;
        return new SqlQuery.Builder().setTables(TABLE_NAME).setProjection(lProjection);
    }

    /**
     * Transforms cursor to item
     *
     * @param cursor cursor
     * @return screen item
     */
    private ScreenItem transformToItem(Cursor cursor) {
        // Rows without a path return null, and both callers skip them.
        final String lPath = cursor.getString(COL_PATH);
        if (lPath == null) {
            return null;
        }

        final String lTitle = cursor.getString(COL_TITLE);
        // A missing title is only logged, and only in debug mode; the item is still built with a
        // null title.
        if (DebugSettings.getInstance().getDebugModeOrBuild() && lTitle == null) {
            Log.w(TAG, "Path " + lPath + " has no title");
        }

        // Get the unique params
        JSONObject lUniqueParams = null;
        final String lParamsJson = cursor.getString(COL_UNIQUE_PARAMS);
        // Invalid unique-params JSON is logged and treated as absent, so the row then counts as a
        // default match without params.
        if (Util.hasValue(lParamsJson)) {
            try {
                lUniqueParams = new JSONObject(lParamsJson);
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            }
        }

        // Gets the uri params as a string
        String lUriParams = cursor.getString(COL_URI_PARAMS);

        // Gets the tabs, if the tabs column was queried
        JSONArray lTabs = null;
        // The column count exceeds four only with PROJECTION_TABS; with the base projection, tabs
        // stay null.
        final String tabJson = cursor.getColumnCount() > COL_TABS ? cursor.getString(COL_TABS) : null;
        if (Util.hasValue(tabJson)) {
            try {
                lTabs = new JSONArray(tabJson);

            } catch (JSONException e) {
                Log.d(TAG, "Invalid query tabs" + lPath);
            }
        }

        return new ScreenItem(lPath, lTitle, lUniqueParams, lUriParams, lTabs);
    }
}
