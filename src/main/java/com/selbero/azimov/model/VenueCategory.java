/*
 * Maps rows of the venue_category table to Category objects and builds the SQL used to list
 * categories and their venues. An instance fills its fields lazily: do_hydrate runs
 * HydrationQuery, whose onRow copies name, picture URL and top filter ref from the row with this
 * serial. Static helpers count categories, read names, and build a cursor loader whose query adds
 * leaf counts and optional map-region filtering. They also return venue cursors and keep the
 * user's selected category serials as a comma-joined preference string stored separately for each
 * current map region.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.text.TextUtils;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.SQLException;

public class VenueCategory extends Category {
	public static final String TYPE = "venue_categories";
	public static final String TABLE_NAME = "venue_category";
	public static final String KEY_SERIAL = "venueCategorySerial";
	/**
	 * The current map region serial is appended to this prefix to form the key, so each region
	 * keeps its own selection.
	 */
	public static final String PREF_NAME = VenueCategory.class.getName()
			+ ".SELECTED"; // serials of venue_category selected by user, per map region.

	private static final String TAG = VenueCategory.class.getSimpleName();

	/**
	 * The selected column order must match the indexes 0 to 2 read in HydrationQuery.onRow.
	 */
	private static final String HYDRATION_QUERY_STRING =
	"SELECT name, picture_url, top_filter_ref FROM " + TABLE_NAME
			+ " WHERE serial = ?1";

	public VenueCategory(long serial) {
		super(TABLE_NAME, serial);
	}

	private static class HydrationQuery extends DataObject.RowQuery {

		protected HydrationQuery(final String sql) {
			super(sql);
		}

		@Override
		protected void onRow(DataObject object, Cursor row)
				throws SQLException {
			final VenueCategory vc = (VenueCategory) object;
			vc.mName = row.getString(0);
			// Column 1 is read through SqliteDB.string with null as the fallback value.
			vc.mPicture_url = SqliteDB.string(row, 1, null);
			vc.top_filter_ref_ = row.getInt(2);
		}
	}

	@Override
	protected final void do_hydrate() {
		new HydrationQuery(HYDRATION_QUERY_STRING).run(this);
	}

	/**
	 * Returns true if we have no Venue Categories
	 */
	public static boolean isEmpty(Context context) {
		return venueCategoryCount(context) == 0;
	}

	/**
	 * Get the number of venue categories
	 * 
	 * @return the number of venue categories
	 */
	public static int venueCategoryCount(Context context) {
		return Database.getDB().getInt(TABLE_NAME, "COUNT(*)", null, null,
				null, null, null, 0);
	}

	/**
	 * <p>
	 * Return the name of a specific venueCategory by its serial
	 * </p>
	 */
	public static String getName(Context context, long venueCategorySerial) {
		return Database.getDB().getString(TABLE_NAME, // table
				"name", // select
				"serial=" + venueCategorySerial, // where
				null, // args
				null, // groupby
				null, // having
				null, // orderby
				null); // onRow
	}

	public static long getParentSerial(final long serial) {
		return getParentSerial(TABLE_NAME, serial);
	}

	/**
	 * top_filter_ref_ is only set by HydrationQuery.onRow, so hydrate() runs before the field is
	 * read.
	 */
	public final int top_filter_ref() {
		hydrate();
		return this.top_filter_ref_;
	}

	@Override
	public String picture_url() {
		return getString("picture_url");
	}

	public String pinPictureUrl() {
		return getString("pin_picture_url");
	}

	@Override
	public String getTypeShort() {
		return "vc";
	}

	public static SqlCursorLoader venueCategoriesCursorLoader(Context ctx,
			long parentRef, String subSql, boolean isSub) {
		return venueCategoriesCursorLoader(ctx, parentRef, subSql, isSub, null);
	}

	public static SqlCursorLoader venueCategoriesCursorLoader(Context ctx,
			long parentRef, String subSql, boolean isSub, Long regionSerial) {
		final SqlQuery q = venueCategoriesQuery(ctx, parentRef, subSql, isSub,
				regionSerial);
		return new SqlCursorLoader(ctx, q);
	}

	/**
	 * Result columns are _id, a count or -1, name, picture_url, sort order, LEAF_COUNT,
	 * SELECTED_LEAF_COUNT and a left image URL.
	 */
	public static SqlQuery venueCategoriesQuery(Context ctx, long parentRef,
			String subSql, boolean isSub, Long regionSerial) {
		final SqlQuery query = new SqlQuery();

		// Optional 'All' row on top of the categories
		if (isSub) {
			// The 'All' row has _id -1, the total venue count and the localized label. It must
			// supply the same eight columns as the category SELECT below, or the UNION fails.
			query.sqlAppend(
			"SELECT -1 AS _id, " + "(SELECT COUNT(serial) FROM venue), '"
					+ ctx.getString(R.string.all) + "', '', -1, NULL, NULL, '' UNION ");
		}

		query.sqlAppend("SELECT cat.serial AS _id, -1, cat.name, cat.picture_url, IFNULL(cat.sort_order, 0),");

		// Counts leaves up to two levels below cat: children that are nobody's parent, plus
		// grandchildren under children that do have children. Example: A has leaf child B and
		// child C with children D and E, so A counts 1 + 2 = 3. The last parenthesis is left open
		// for the next two appends to close.
		final String BASE_SUB_SQL = "(select count(1) from  "
				+ TABLE_NAME
				+ " c1 where ((c1.parent_ref = cat.serial and c1.serial not in (select parent_ref from "
				+ TABLE_NAME + "))"
				+
				// this handles depth = 2
				" or (c1.parent_ref in (select serial from  " + TABLE_NAME
				+ " c1 where c1.parent_ref = cat.serial and c1.serial in (select parent_ref from "
				+ TABLE_NAME + ")))" + ")";

		query.sqlAppend(BASE_SUB_SQL + ") AS LEAF_COUNT,");

		// subSql fills the IN list. When it is null the list is empty and matches nothing, so
		// SELECTED_LEAF_COUNT becomes 0.
		query.sqlAppendFormat(
				BASE_SUB_SQL
						+ " AND c1.serial IN (%s)) AS SELECTED_LEAF_COUNT",
				subSql == null ? "" : subSql);

		// An empty string stands in when the schema lacks left_image_url, so the column count
		// stays the same.
		query.sqlAppend(SqliteDB.fieldExists(TABLE_NAME, "left_image_url") ? " , cat.left_image_url"
				: ", ''");

		query.sqlAppend(" FROM " + TABLE_NAME + " cat");

		// Only keep categories that have venues in the given map region.
		if (regionSerial != null) {
			// A category is kept if a venue linked to the region belongs to it or to one of its
			// direct children. These joins can repeat a category row, which GROUP BY 1 collapses.
			query.sqlAppend(" LEFT JOIN venue_category sub_cat ON sub_cat.parent_ref = cat.serial");

			query.sqlAppend(" JOIN venue v ON v.venue_category_ref=cat.serial OR v.venue_category_ref=sub_cat.serial");

			query.sqlAppend(" JOIN venue_map_region_links vmrl ON vmrl.venue=v.serial AND vmrl.map_region="
					+ regionSerial);
		}

		// Starting with an always-true condition lets every following filter begin with AND.
		query.sqlAppend(" WHERE 1 ");

		// -1 selects the top-level categories.
		if (parentRef == -1) {
			query.sqlAppend(" AND (cat.parent_ref IS NULL OR cat.parent_ref=0)");
		} else {
			query.sqlAppend(" AND cat.parent_ref=" + parentRef);
		}
		// Rows are grouped by _id and sorted case-insensitively by name, then by the second
		// column.
		query.sqlAppend(" GROUP BY 1 ORDER BY 3 COLLATE NOCASE,2 ASC");

		return query;
	}

	public static SQLiteCursor venues(final Context context,
			final long category) {
		// Category -1 drops the category filter and returns every venue. Any failure is logged and
		// null is returned, so callers must handle null.
		try {
			final String where;
			if (category != -1) {
				where = "v.venue_category_ref=" + category;
			} else {
				where = "1";
			}

			return ((SQLiteCursor) Database.getDB().query(
					// query
					"SELECT DISTINCT(v.serial) AS _id, "
							+ "'"
							+ category
							+ "', "
							+ "v.name_index "
							+ "FROM venue v " + "WHERE " + where // where
							+ " AND 1 " + // condition
							"ORDER BY v.name" // order
					));

		} catch (Throwable t) {
			Log.e(TAG + ".venues( " + category + " )", t.toString());
		}
		return null;
	}

	public static SQLiteCursor topLevelVenues(final Context context,
			final long category, final int topLevel) {
		// Works like venues(), but only keeps venues with parent_ref 0. A topLevel of -1 disables
		// the top_filter_ref filter.
		try {

			final String where;
			if (category != -1) {
				where = "v.venue_category_ref=" + category;
			} else {
				where = "1";
			}

			final String andTopLevel;
			if (topLevel != -1) {
				andTopLevel = "v.top_filter_ref = " + topLevel;
			} else {
				andTopLevel = "1";
			}
			return ((SQLiteCursor) Database.getDB().query(
					// query
					"SELECT DISTINCT(v.serial) AS _id, "
							+ "'"
							+ category
							+ "', "
							+ "v.name_index "
							+ "FROM venue v " + "WHERE v.parent_ref = 0 AND "
							+ where // where
							+ " AND " + andTopLevel + // condition
							" ORDER BY v.name" // order
					));

		} catch (Throwable t) {
			Log.e(TAG + ".venues( " + category + " )", t.toString());
		}
		return null;
	}

	public int nbVenues(final Context ctx) {
		int numberOfResults = 0;
		// If the query fails, the error is logged and 0 is returned.
		try {
			final SQLiteCursor count = ((SQLiteCursor) (Database.getDB()
					.query("SELECT COUNT(serial) "
							+ "FROM venue WHERE venue_category_ref = "
							+ this.serial())));
			// add a while just in case but its only one row..
			while (count.moveToNext()) {
				numberOfResults = count.getInt(0);
			}
			count.close();

		} catch (Throwable t) {
			Log.e(TAG + "nbVenues()", t.toString());
		}
		return numberOfResults;

	}

	/**
	 * <p>
	 * Get a set of the serial of selected venue_category for current region.
	 * </p>
	 */
	public static Set<Long> getSelected(Context context) {
		Set<Long> selectedSerials = new HashSet<Long>();
		String selectedSerialsDD = Prefs.getInstance().get(
				PREF_NAME + MapRegion.getCurrentMapRegionSerial(), "");
		// An empty or missing preference yields an empty set. Otherwise each comma-separated piece
		// is parsed as a Long.
		if (selectedSerialsDD.length() > 0) {
			for (String serial : selectedSerialsDD.split(",")) {
				selectedSerials.add(Long.valueOf(serial));
			}
		}
		return selectedSerials;
	}

	/**
	 * <p>
	 * Clear selection of venue_category for current map region
	 * </p>
	 */
	public static void clearSelection(Context context) {
		setSelected(context, new HashSet<Long>());
	}

	/**
	 * <p>
	 * Set a set of serial of selected venue_category for current map region
	 * </p>
	 */
	public static void setSelected(Context context, Set<Long> selectedSerials) {
		// An empty set joins to "", which getSelected reads back as no selection.
		Prefs.getInstance().put(
				PREF_NAME + MapRegion.getCurrentMapRegionSerial(),
				TextUtils.join(",", selectedSerials));
	}

	/**
	 * <p>
	 * Check if the given venue_category serial is selected for current map
	 * region.
	 * </p>
	 */
	public static boolean isSelected(Context context, long selectedSerial) {
		// Reads the preference and rebuilds the set on every call.
		return getSelected(context).contains(selectedSerial);
	}

}
