/*
 * Reads banner advertisements from the advertising_banners table and exposes them as IBanner
 * objects whose fields load lazily. The static finders select banner serials and create one AdOld
 * per serial. getBannersForPage keeps only banners linked to a page key, which comes from the
 * fragment's Nav or else from the fragment type. getBanners keeps every banner row. Instance
 * getters call hydrate() before reading fields; do_hydrate fills them through HYDRATE_QUERY.
 * Pictures are chosen by orientation: a URL is loaded through ImageUtil, and without a URL a
 * stored image column is read instead.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pritelor.config.INFO;
import com.selbero.azimov.fragments.AttendeeList_F;
import com.selbero.azimov.fragments.AzimovList_F;
import com.selbero.azimov.fragments.Azimov_F;
import com.selbero.azimov.fragments.EventCategoryList_Fragment;
import com.selbero.azimov.fragments.EventList_Activity_Fragment;
import com.selbero.azimov.fragments.Favorites_List_F;
import com.selbero.azimov.fragments.IndexCategoryList_Fragment;
import com.selbero.azimov.fragments.IndexList_Fragment;
import com.selbero.azimov.fragments.VenueCategoryList_Fragment;
import com.selbero.azimov.fragments.VenueList_Fragment;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqliteDB;

import java.util.ArrayList;
import java.util.Date;

import net.sqlcipher.SQLException;

public final class AdOld extends DataObject implements IBanner {
    public final static String TABLE_NAME = "advertising_banners";
    public final static String LINKS_TABLE_NAME = "advertising_links";
    public static final String TYPE_SHORT = "ad";
    public static final String TAG = "Ad";
    /**
     * Link, sponsor, start and stop times and GPS fields are filled by HYDRATE_QUERY.onRow from
     * result columns 2, 1, 3-4 and 5-6.
     */
    String url_link_;
    String mSponsor;
	Date time_start_, time_stop_;
	Double gps_lat_, gps_long_;
    int color_;
    /**
     * Falls back to "Banner advertisement" twice: in the SQL when the alt_text column is absent,
     * and in onRow when the value read is null.
     */
    String altText;

    /**
     * Gets the banners for page.
     *
     * @param context the context
     * @return the banners for page
     */
    public static ArrayList<IBanner> getBannersForPage(Context context,
            Fragment azimovFragment) {
        // The list returned is never null; a failure part way through leaves the banners collected
        // so far, because the catch below only logs.
        ArrayList<IBanner> bannersForPage = new ArrayList<>();

        try {
            String page = "";

            // A Nav ad page from Azimov_F or AzimovList_F takes priority; a null Nav leaves page
            // empty so the type-based fallback below applies.
            if (azimovFragment instanceof Azimov_F) {
                Nav navFromArgs = ((Azimov_F) azimovFragment).getNavFromArgs();
                if (navFromArgs != null) {
                    page = navFromArgs.getAdPage();
                }
            } else if (azimovFragment instanceof AzimovList_F) {
                Nav navFromArgs = ((AzimovList_F) azimovFragment).getNavFromArgs();
                if (navFromArgs != null) {
                    page = navFromArgs.getAdPage();
                }
            }

            // if the page is not set by the nav model we are taking it from the fragment type
            if (TextUtils.isEmpty(page)) {
                // For example, a VenueList_Fragment whose Nav gives no ad page gets the page key
                // "venues".
                if (azimovFragment instanceof EventList_Activity_Fragment) {
                    page = "events_az";
                } else if (azimovFragment instanceof EventCategoryList_Fragment) {
                    page = "event_categories";
                } else if (azimovFragment instanceof IndexCategoryList_Fragment) {
                    page = "index_categories";
                } else if (azimovFragment instanceof IndexList_Fragment) {
                    page = "indexes";
                } else if (azimovFragment instanceof VenueList_Fragment) {
                    page = "venues";
                } else if (azimovFragment instanceof VenueCategoryList_Fragment) {
                    page = "venue_categories";
                } else if (azimovFragment instanceof AttendeeList_F) {
                    page = "attendees";
                } else if (azimovFragment instanceof Favorites_List_F) {
                    page = "favorites";
                }
            }

            String sql = "";
            // The schema is checked on every call; without a sort_order column the rows are
            // ordered by serial, so the output order stays fixed either way.
            boolean hasSortOrderColumn = SqliteDB.fieldExists(Database.getDB(), TABLE_NAME, "sort_order");

            if (hasSortOrderColumn) {
                // The join keeps only banners that have a link row for this page; SQLite's LIKE
                // with no wildcard matches ad_type equal to "banner", ignoring ASCII case.
                sql = "SELECT serial FROM " + TABLE_NAME + "  JOIN "
                        + LINKS_TABLE_NAME + " ON serial = serial_ref AND page = ? WHERE ad_type LIKE ? ORDER BY sort_order";
            } else {
                sql = "SELECT serial FROM " + TABLE_NAME + "  JOIN "
                        + LINKS_TABLE_NAME + " ON serial = serial_ref AND page = ? WHERE ad_type LIKE ? ORDER BY serial";
            }

            // Bind values follow placeholder order: the page key first, then "banner".
            Cursor getAd = Database.getDB().query(sql, new String[]{page, "banner"});

            if (getAd != null) {
                while (getAd.moveToNext()) {
                    // Only the serial is read here; each AdOld stays an unloaded shell until a
                    // getter hydrates it.
                    AdOld a = new AdOld(getAd.getInt(0));
                    bannersForPage.add(a);
                }
                getAd.close();
            }
        } catch (Throwable e) {
            Log.w(TAG, "getBannersForPage()", e);
        }
        return bannersForPage;
    }

    /**
     * Gets all banners.
     *
     * @param context the context
     * @return the banners
     */
    public static ArrayList<IBanner> getBanners(Context context) {
        ArrayList<IBanner> banners = new ArrayList<>();

        try {
            String sql = "";
            boolean hasSortOrderColumn = SqliteDB.fieldExists(Database.getDB(), TABLE_NAME, "sort_order");

            if (hasSortOrderColumn) {
                sql = "SELECT serial FROM " + TABLE_NAME + " WHERE ad_type LIKE ?1"
                        + "ORDER BY sort_order";
            } else {
                sql = "SELECT serial FROM " + TABLE_NAME + " WHERE ad_type LIKE ?1"
                        + "ORDER BY serial";
            }

            // The single value binds to the numbered placeholder ?1 in the query.
            Cursor getAd = Database.getDB().query(sql, new String[]{"banner"});
            if (getAd != null) {
                while (getAd.moveToNext()) {
                    AdOld a = new AdOld(getAd.getInt(0));
                    banners.add(a);
                }
                getAd.close();
            }
        } catch (Throwable e) {
            Log.w(TAG, "getBanners()", e);
        }
        return banners;
    }

    public AdOld(final long serial) { super(serial); }

    /**
     * Gets the banner ad duration ms.
     *
     * @return the banner ad duration ms
     */
    public static int getBannerAdDurationMs() {
        // Configured seconds become milliseconds, for example 5 s gives 5000 ms.
        return INFO.bannerAdDurationSecs() * 1000;
    }

    /**
     * Gets the banner ad frequency ms.
     *
     * @return the banner ad frequency ms
     */
    public static int getBannerAdFrequencyMs() {
        return INFO.bannerAdFrequencySecs() * 1000;
    }

    /**
     * Gets the banner ad hide duration ms.
     *
     * @return the banner ad hide duration ms
     */
    public static int getBannerAdHideDurationMs() {
        // For example, a 30 s frequency and a 5 s duration give 25000 ms hidden; the result is
        // negative when the duration exceeds the frequency.
        return getBannerAdFrequencyMs() - getBannerAdDurationMs();
    }

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.DataObject#getTableName()
     */
    @Override
    public String getTableName() { return TABLE_NAME; }

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.DataObject#getTypeName()
     */
    @Override
    public String getTypeName() { return "Ad Watson Banner"; }

    /**
     * Column order must match the indexes read in onRow; alt_text goes through
     * SqliteDB.fieldExistsOrDefaultSql with a literal fallback, so index 8 is always present in
     * the select list.
     */
    private final static RowQuery HYDRATE_QUERY = new RowQuery(
            "SELECT "
                    + "text, "
                    + "sponsor, "
                    + "link_url, "
                    + "time_start, "
                    + "time_stop, "
                    + "gps_lat, "
                    + "gps_long, "
                    + "picture_url, "
                    + SqliteDB.fieldExistsOrDefaultSql(TABLE_NAME, "alt_text", "\"Banner advertisement\"", "alt_text")
                    + " FROM " + TABLE_NAME
                    + " WHERE serial = ?1"
    ) {
        @Override
        protected void onRow(DataObject object, Cursor c) throws SQLException {
            // The object is the AdOld that do_hydrate passed to run().
            final AdOld ad = (AdOld) object;
            // The banner's text column becomes the DataObject name rather than a separate field.
            ad.mName = SqliteDB.string(c, 0, null);
            ad.mSponsor = SqliteDB.string(c, 1, null);
            ad.url_link_ = SqliteDB.string(c, 2, null);
            ad.time_start_ = SqliteDB.datetime(c, 3);
            ad.time_stop_ = SqliteDB.datetime(c, 4);
            ad.gps_lat_ = SqliteDB.doubleObj(c, 5);
            ad.gps_long_ = SqliteDB.doubleObj(c, 6);
            // Defaults to "" rather than null, so after hydration picture_url(...) skips its
            // orientation query and returns this plain picture_url value.
            ad.mPicture_url = SqliteDB.string(c, 7, "");
            ad.altText = SqliteDB.string(c, 8, "Banner advertisement");
        }
    };

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.DataObject#do_hydrate()
     */
    @Override
    protected final void do_hydrate() { HYDRATE_QUERY.run(this); }

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.IBanner#url_link()
     */
    @Override
    public String url_link() { hydrate(); return url_link_; }

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.IBanner#pictureUrl()
     */
    @Override
    public String pictureUrl() { return mPicture_url; }

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.IBanner#altText()
     */
    @Override
    public String altText() {
        hydrate();
        return altText;
    }

    public final Date time_start() { hydrate(); return time_start_; }

    public final Date time_stop() { hydrate(); return time_stop_; }

    /**
     * Both bounds are inclusive and now is in epoch milliseconds: start 1000, stop 2000 and now
     * 2000 gives true.
     */
    public final boolean is_on(long now) {
        hydrate();
        return (time_start_.getTime() <= now) && (time_stop_.getTime() >= now);
    }

    public final int color() { hydrate(); return color_; }

    /**
     * Gets the text.
     *
     * @return the text
     */
    public String text() {
        // Queries the database on every call, independent of the hydrated mName, and returns ""
        // when no value is found.
        return dbString("SELECT text FROM " + TABLE_NAME + " WHERE serial = " + serial(), "");
    }

    /**
     * Gets the picture url.
     *
     * @param landscape the landscape
     * @param dual the dual
     * @return the picture url
     */
    public String picture_url(boolean landscape, boolean dual) {
        // Cached on first call, so later calls with other flags return the first result. Landscape
        // dual tries picture_url_landscape_dual and then picture_url. Landscape full tries
        // picture_url_landscape_full, then picture_ipad_url, then picture_url. Portrait uses
        // picture_url. The CASE turns '' into null so COALESCE skips empty columns.
        if (mPicture_url == null) mPicture_url = getString(
                landscape
                        ? dual
                        ? "COALESCE( CASE picture_url_landscape_dual WHEN '' THEN null ELSE picture_url_landscape_dual END, picture_url )"
                        :
                        "COALESCE( CASE picture_url_landscape_full WHEN '' THEN null ELSE picture_url_landscape_full END, CASE picture_ipad_url WHEN '' THEN null ELSE picture_ipad_url END, picture_url)"
                        :
                        "picture_url");
        return mPicture_url;
    }

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.IBanner#loadPicture(android.content.Context, boolean, boolean, com.selbero.azimov.util.FileCache.ListenerBitmap)
     */
    @Override
    public void loadPicture(Context context, final boolean landscape, boolean forSizeOnly,
            FileCache.ListenerBitmap nextLoader) {
        // forSizeOnly is passed as the dual flag of picture_url.
        String picUrl = picture_url(landscape, forSizeOnly);

        if (TextUtils.isEmpty(picUrl)) {
            // With no URL, a stored image is read from a column chosen by the same orientation
            // rules. ifnull and coalesce skip only NULL here, and nextLoader is called right away
            // with a null first argument.
            nextLoader.resourceLoaded(null, getImage(landscape
                    ? forSizeOnly ? "ifnull(picture_landscape_dual,picture)"
                    : "coalesce(picture_landscape_full,picture_ipad,picture)"
                    : "picture"), false);
        } else {
            // Otherwise the bitmap is fetched from the URL and handed to nextLoader.
            ImageUtil.LoadBitmapFromUrl.with(picUrl, nextLoader).run();
        }
    }

}
