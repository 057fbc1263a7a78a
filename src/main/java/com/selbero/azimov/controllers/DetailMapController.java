/*
 * Supplies map data for a single venue's detail map. initMaps starts two cursor loaders, one for
 * the venue's map region and one for its subvenues. When the region row loads, the start center
 * and zoom are set and the listener is told the data is ready. When the subvenues load, each named
 * venue that has a position becomes a marker, handed to the listener through onPinReady, either at
 * once or after its icon downloads. setOverlay downloads a tile package and applies it on the UI
 * thread. If the venue is null or does not exist, mainVenue stays null and both initMaps and
 * setOverlay do nothing.
 */
package com.selbero.azimov.controllers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.config.CONFIG;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.MapController;
import com.selbero.azimov.interfaces.OnMapDataReadyListener;
import com.selbero.azimov.map.ShareMarkerUtil;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.MarkerObject;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.services.MapTileDownloader;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.MapOverlaysUtils;
import com.selbero.azimov.util.ResourcesExtensionsUtilKt;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * MapController for venue details
 */
public class DetailMapController implements MapController, LoaderManager.LoaderCallbacks<Cursor> {

    // Map region: camera center and zoom level
    private static final int REGION_CURSOR = 1235233;
    // Subvenues of the main venue
    private static final int SUBVENUES_CURSOR = 1235234;
    /**
     * Starts with the main venue at index 0; subvenue rows are appended after it.
     */
    private final List<Venue> venueList = new ArrayList<>();
    private final Context context;
    private final OnMapDataReadyListener mapReadyListener;
    private Venue mainVenue;
    /**
     * The placeholders (0,0) and -1 stay until the region cursor loads; parseRegionData may set
     * the center to null.
     */
    private LatLng startCenter = new LatLng(0.0f, 0.0f);
    private float startZoomLevel = -1f;

    public DetailMapController(Venue venue, OnMapDataReadyListener listener) {
        this.context = Controller.getContext();
        // The venue is kept only when it is non-null and exists, which is what enables loading.
        if (venue != null && venue.exist()) {
            this.mainVenue = venue;
            this.venueList.add(mainVenue);
        }
        this.mapReadyListener = listener;
    }

    /**
     * getMapPosition
     *
     * @return map position
     */
    @Override
    public LatLng getMapPosition() {
        return this.startCenter;
    }

    /**
     * getZoomLevel
     *
     * @return zoom level
     */
    @Override
    public float getZoomLevel() {
        return this.startZoomLevel;
    }

    /**
     * Init maps
     *
     * @param activity activity
     */
    @Override
    public void initMaps(Activity activity) {

        // Loaders need a FragmentActivity; restartLoader drops earlier results, so calling this
        // again reloads both cursors.
        if (mainVenue != null && activity instanceof FragmentActivity) {
            // init the loaders
            LoaderManager.getInstance((FragmentActivity) activity).restartLoader(REGION_CURSOR, null, this);
            LoaderManager.getInstance((FragmentActivity) activity).restartLoader(SUBVENUES_CURSOR, null, this);
        }

    }

    /**
     * setOverlay to maps
     *
     * @param googleMap map to use
     */
    @Override
    public void setOverlay(final GoogleMap googleMap) {
        if (mainVenue == null) {
            return;
        }

        String venueOverlayUrl = getOverlayUrl();
        MapTileDownloader.downloadTilePackage(
                context,
                venueOverlayUrl,
                (b, overlayPath, tilePackage) -> {
                    // A null path means no overlay is applied; otherwise it is set on the UI
                    // thread, because the callback may arrive on another thread.
                    if (overlayPath == null) {
                        return;
                    }
                    Util.runOnUiThread(() -> MapOverlaysUtils.setTileOverlay(googleMap, overlayPath));
                });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        Loader<Cursor> loader = null;
        switch (loaderID) {
            case REGION_CURSOR: {
                SqlQuery sqlStatement = new SqlQuery();
                sqlStatement.sqlAppend(MapRegion.getMapRegionDataFromSerial(this.mainVenue.serial()));
                loader = new SqlCursorLoader(Controller.getInstance(), sqlStatement, Database.getDB().getSQLiteDatabase());
                break;
            }
            case SUBVENUES_CURSOR: {
                // Index 0 is the main venue, because the constructor added it first and this
                // loader starts only when mainVenue is set.
                loader = this.venueList.get(0).subvenuesCursorLoader(Controller.getContext());
                break;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case REGION_CURSOR: {
                parseRegionData(cursor);
                // Readiness is signalled only after the region is parsed, so the map position and
                // zoom getters then return loaded values.
                mapReadyListener.onDataReady();
                break;
            }
            case SUBVENUES_CURSOR: {
                initPins(cursor);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // not needed
    }

    /**
     * initPins add pins to the venues in the venueList
     *
     * @param cursor list contains the SubVenues
     */
    private void initPins(Cursor cursor) {
        // Column 0 of each subvenue row holds the id passed to the Venue constructor.
        while (cursor.moveToNext()) {
            Venue venue = new Venue(cursor.getLong(0));
            this.venueList.add(venue);
        }
        //if there are no venues just add the main venue
        if (this.venueList.isEmpty()) {
            this.venueList.add(this.mainVenue);
        }
        addPins();
    }

    private void addPins() {

        // The theme's pin drawable is preferred, and the bundled pin_default resource is used when
        // the theme gives no bitmap.
        Bitmap defaultPin = ResourcesExtensionsUtilKt.toBitmap(Theme.getDrawable("pin_default", true));
        if (defaultPin == null) {
            defaultPin = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.pin_default);
        }
        for (final Venue venue : venueList) {
            // Venues with no name or no position are skipped, so they get no marker at all.
            if (TextUtils.isEmpty(venue.name())) {
                continue;
            }
            String url = getMarkerUrl(venue);

            if (venue.latLng() == null) {
                continue;
            }
            if (!TextUtils.isEmpty(url)) {
                // A venue with an icon URL gets its marker asynchronously; one without a URL gets
                // the default pin at once.
                loadMarkerFromWeb(url, venue);
            } else {
                addMarker(venue, defaultPin);
            }
        }
    }

    private void addMarker(Venue venue, Bitmap markerBitmap) {

        String snippet =
                ShareMarkerUtil.createMarkerSnippet(MarkerObject.TYPE.VENUE, venue.serial(), "");
        MarkerOptions options =
                new MarkerOptions().position(venue.latLng()).title(venue.name()).snippet(snippet);

        // A null bitmap falls back to the map library's standard marker.
        if (markerBitmap != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        } else {
            options.icon(BitmapDescriptorFactory.defaultMarker());
        }

        mapReadyListener.onPinReady(options, venue.serial());
    }

    /**
     * Load the marker from the web
     *
     * @param url        URL
     * @param venue Venue to add
     */
    private void loadMarkerFromWeb(final String url, final Venue venue) {

        ImageUtil.loadBitmapMapMarkerFromUrl(
                url,
                bitmap -> {
                    // If the download fails, the venue gets no marker and does not fall back to
                    // the default pin.
                    if (bitmap == null) {
                        return;
                    }
                    Util.runOnUiThread(
                            () -> addMarker(venue, bitmap));
                });
    }

    /**
     * The venue's own pin URL wins; if it is empty, the pin URL of the venue's category is used.
     */
    private String getMarkerUrl(Venue venue) {
        String markerUrl = venue.pinPictureUrl();
        if (TextUtils.isEmpty(markerUrl)) {
            VenueCategory category = new VenueCategory(venue.venueCategoryRef());
            markerUrl = category.pinPictureUrl();
        }
        return markerUrl;
    }

    /**
     * Parse the map region for the venue map
     *
     * @param cursor region cursor
     */
    private void parseRegionData(Cursor cursor) {

        // The venue's own coordinates take priority; the region's center columns 3 and 4 are read
        // only when the venue has no position.
        this.startCenter = this.mainVenue.latLng();

        if (cursor.moveToFirst()) {
            if (startCenter == null) {
                double startLat = cursor.getDouble(3);
                double startLng = cursor.getDouble(4);
                this.startCenter = new LatLng(startLat, startLng);

            }

            // Zoom is column 5 plus the configured offset, so a stored zoom of 15 with an offset
            // of 1 gives 16. An empty cursor leaves the zoom at -1.
            this.startZoomLevel = cursor.getFloat(5) + CONFIG.mapZoomOffset();
        }
    }

    private String getOverlayUrl() {
        // The overlay URL is looked up by the main venue's serial, so callers must have checked
        // that mainVenue is not null.
        return MapRegion.getOverlayUrlFromVenueSerial(this.mainVenue.serial());
    }

}
