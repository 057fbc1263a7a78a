package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.location.GoogleLocationHelper;
import com.pritelor.core.model.Product;
import com.pritelor.map.MapRegion;
import com.pritelor.map.MapRegionDataSource;
import com.pritelor.screen.map.DeepMapCreator;
import com.pritelor.screen.map.MapComponent;
import com.pritelor.screen.map.MapCreator;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.ortiz.touchview.TouchImageView;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.MapMode;
import com.selbero.azimov.helper.DangerousPermissionHelper;
import com.selbero.azimov.interfaces.OnBackPressListener;
import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.map.ShareMarkerUtil;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.MarkerObject;
import com.selbero.azimov.model.PersistentStorage;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.DrawerOpenRequest;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.MapTileDownloader;
import com.selbero.azimov.util.BottomBarUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MapOverlaysUtils;
import com.selbero.azimov.util.MapUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.view.BottomBarView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * Abstract map fragment containing some additional functionality
 */
public abstract class MapExtended_F extends Map_F implements OnBackPressListener, VenueFilter_F.VenueFilterSubscriber {

    /**
     * The log tag
     */
    private static final String TAG = "MapExtended_F";

    /**
     * The data refresh intent
     */
    public static final String REFRESH_DATA_INTENT = "com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT";

    /**
     * The "center" tag id
     */
    private static final String CENTER_MAP_TAG = "center_map_tag";

    /**
     * The "find me" tag id
     */
    private static final String FIND_ME_TAG = "find_me_tag";

    /**
     * The google location helper
     */
    private GoogleLocationHelper googleLocationHelper;

    /**
     * The bottomBar used as an alert anchor, and for other uses
     */
    private BottomBarView bottomBar;

    /**
     * An overlay to be displayed over Google Maps. This can be initialised
     * from being the custom overlays
     */
    protected TileOverlay tileOverlayBackground = null;
    protected TileOverlay tileOverlay = null;
    /**
     * Non-null while an overlay region is shown. It serves both as the staleness check for tile
     * downloads and as the switch for zoom clamping.
     */
    protected String tileOverlayUrl = null;

    /**
     * True if the custom map has been attached
     */
    private boolean customMapAttached;

    /**
     * The map mode
     */
    private MapMode mapMode;

    /**
     * The container holding a custom (non-Google) map, if one is needed, for
     * example, a map provided by a third party SDK
     */
    protected View customMapHolder;

    /**
     * The tag of the custom map fragment
     */
    private static final String TAG_CUSTOM_MAP = "tag_custom_map";

    /**
     * State keys
     */
    private static final String STATE_CUSTOM_MAP_ATTACHED = "custom_map_attached";

    /**
     * A Google Map groundoverlay. This can be initialised
     * from being the custom image overlays
     */
    protected GroundOverlay groundOverlay;

    /**
     * The image view which holds the map's image for non-tiled maps
     */
    private TouchImageView mapImageView;

    /**
     * The map's container
     */
    private View mapContainer;

    /**
     * The last (if any) venue selected to be zoomed on (set when another activity that needs to zoom
     * the map and add a pin, particularly search results activities
     */
    protected long venueSerial = -1;

    /**
     * A class to help with dangerous permissions
     */
    private final DangerousPermissionHelper dangerousPermissionHelper = new DangerousPermissionHelper(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    /**
     * Map Region datasource to get data from database
     */
    protected MapRegionDataSource mapRegionDataSource;

    /**
     * This is shared by all subscriptions and disposed in onDestroy.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Data changed receiver listens for REFRESH_DATA_INTENT.  If new map is found in extras
     * the current camera is saved if different from 'new' map
     * new map is loaded and camera focused
     *
     */
    private final BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // new map region serial
            long newMapRegionSerial = intent.getLongExtra("EXTRA_MAP_REGION_SERIAL", -1);

            // A missing extra reads as serial -1. The result is observed on the main thread
            // because replaceMapFragment commits a fragment transaction. The lookup's error is not
            // checked, and a null region takes the legacy path.
            compositeDisposable.add(mapRegionDataSource.getMapRegionForSerial(newMapRegionSerial)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((mapRegion, throwable) -> {
                        // If the selected map region is a deep map then hide the standard map
                        if (mapRegion != null && mapRegion.isDeepMap()) {
                            hideMap();
                        }
                        // Short-circuit evaluation: replaceMapFragment is only tried for a
                        // non-null region. The legacy path runs when no creator can handle the
                        // region.
                        if (mapRegion == null || !replaceMapFragment(mapRegion)) {
                            legacyChangeReceiver(intent);
                        } else {
                            // On this path the current serial is set here. On the legacy path it
                            // is set inside legacyChangeReceiver.
                            com.selbero.azimov.model.MapRegion.setCurrentMapRegionSerial(mapRegion.getSerial());
                            setMapRegionHeaderTitle(mapRegion);
                        }
                    }));

        }
    };

    /**
     * Shifting gears - changing map regions. Seeing if we need to save the current camera first.
     * If the same map region is refreshed, its cached camera is discarded; otherwise the camera
     * of the map we're leaving is cached.
     *
     * @param intent
     */
    @SuppressLint("DefaultLocale")
    private void legacyChangeReceiver(Intent intent) {
        // if we get a refresh data request, reset the map, and prepare to get the map later.
        if (intent.getAction().equals(REFRESH_DATA_INTENT)) {
            // Leave any custom map and go back to the Google map.
            showCustomMap(false);
            // The custom map state is reset before cleanMapAndShow. Otherwise setMapCenterAndZoom
            // would see customMapAttached still true and re-enter the custom map.
            customMapAttached = false;
            enableRightDrawer(true);
            mapMode = MapMode.GoogleMap;

            // optional map region identifier if parsing legacy map types:
            // new map region serial
            if (intent.hasExtra("EXTRA_MAP_REGION_SERIAL")) {
                // CURRENT map region serial
                long mapRegionSerialCurrent = com.selbero.azimov.model.MapRegion.getCurrentMapRegionSerial();
                // INCOMING map region serial
                long mapRegionSerialNEW = intent.getLongExtra("EXTRA_MAP_REGION_SERIAL", 0);

                // blow away any cached positions for this map region because there's new data available
                if (mapRegionSerialCurrent == mapRegionSerialNEW) {
                    // Refreshing the same region drops its cached position, so the next
                    // setMapCenterAndZoom rebuilds it from the new region data.
                    deleteCachedPosition(mapRegionSerialCurrent);
                } else { // only cache if the next map's different than the last map we're leaving
                    if (googleMap != null) {
                        // get the current position
                        CameraPosition cp = googleMap.getCameraPosition();
                        // save it
                        float zoom = cp.zoom;
                        // Keys are suffixed with the region serial, e.g. "PREF_SAVED_LAT42" for
                        // serial 42. The position of the map being left is saved with IS_DEFAULT
                        // false, so setMapCenterAndZoom restores it once and then deletes it.
                        Prefs.getInstance().put("PREF_SAVED_ZOOM_LEVEL" + mapRegionSerialCurrent, zoom);
                        Prefs.getInstance().put("PREF_SAVED_LAT" + mapRegionSerialCurrent, cp.target.latitude);
                        Prefs.getInstance().put("PREF_SAVED_LON" + mapRegionSerialCurrent, cp.target.longitude);
                        Prefs.getInstance().put("PREF_SAVE_POS_IS_DEFAULT" + mapRegionSerialCurrent, false);
                    }

                    // set the bundle's map region serial identifier to this
                    // new map region
                    com.selbero.azimov.model.MapRegion.setCurrentMapRegionSerial(mapRegionSerialNEW);
                } // end if
            } // end if

            // do the deed
            cleanMapAndShow();
            this.invalidateOptionsMenu();
        } // end if
    }

    /**
     * Only latitude, longitude and the default flag are removed. Zoom, min/max and
     * database-version keys stay.
     */
    private void deleteCachedPosition(long mapRegionSerial) {
        Preference preference = Prefs.getInstance();
        preference.remove("PREF_SAVED_LAT" + mapRegionSerial);
        preference.remove("PREF_SAVED_LON" + mapRegionSerial);
        preference.remove("PREF_SAVE_POS_IS_DEFAULT" + mapRegionSerial);
    }

    @Override
    protected void initDataset(Bundle savedInstanceState) {
        if (googleMap != null) {
            // User pins need a Google map to be drawn on.
            initMyPins();
        }
        // This runs even when the Google map is unavailable.
        shouldShowDeepMapsBecauseOfArgs();

    } // END INITDATASET

    /**
     * The camera is reset before the pins are redrawn.
     */
    public void cleanMapAndShow() {
        // Start with a clean map
        // restore the camera position
        setMapCenterAndZoom();
        // Refresh the map with the pins
        refreshMap();
        invalidateOptionsMenu();
    }

    private String applyBottomBarTextCase(String str) {
        // Locale.US makes the upper-casing independent of the device language.
        if(CONFIG.mapBottomBarForceUppercase()){
            return str.toUpperCase(Locale.US);
        }
        return str;
    }

    /**
     * The bottom bar is rebuilt from scratch each time. If the Google map or the bar view is
     * missing, nothing is changed.
     */
    protected void displaySplitActionBar() {
        // If map is null (ie: Google Play services unavailable), just bail out.
        if (googleMap == null) return;
        bottomBar = BottomBarUtil.getBottomBar(getView(), R.id.bbv_bottom_bar);
        if (bottomBar == null) return;

        bottomBar.removeItemViews();
        bottomBar.style();
        // "Deep map" here means the current region is in the ocean.
        final boolean isDeepmap = com.selbero.azimov.model.MapRegion.isCurrentMapRegionInOcean();

        //-- center map -----------------------------------------
        if ((CONFIG.mapCenterLocation() && !isDeepmap) || (isDeepmap && CONFIG.mapForceOceanMapShowCentreButton())) {
            String title = applyBottomBarTextCase(getString(R.string.reset_map));
            new BarItem.BarItemBuilder(title, null)
                    .onClickListener(this::setMapCenterAndZoom)
                    .addToBar(bottomBar)
                            .addTag(CENTER_MAP_TAG)
                            .build();
        }


        //-- find me show ----------------------------------------
        if (CONFIG.findMyLocation() && !isDeepmap) {
            String title = applyBottomBarTextCase(getString(R.string.find_me));
            new BarItem.BarItemBuilder(title, null)
                    .onClickListener(this::findMeGmaps)
                    .addToBar(bottomBar)
                    .addTag(FIND_ME_TAG)
                    .build();
        }

        //-- add pin ---------------------------------------------
        if (CONFIG.shareMyPin() && !isDeepmap) {
            String title = applyBottomBarTextCase(getString(R.string.add_pin));
            new BarItem.BarItemBuilder(title, null)
                    .onClickListener(this::addMyPin)
                    .addToBar(bottomBar)
                    .build();
        }

        //-- categories filter ------------------------------------
        if (VenueFilter_F.isCategoriesEnabled(getApplicationContext()) && !CONFIG.mapHidePinFilter()) {
            String title = applyBottomBarTextCase(getString(R.string.filters));
            new BarItem.BarItemBuilder(title, null)
                    .onClickListener(() -> BusProvider.post(new DrawerOpenRequest(Gravity.END,
                            DrawerOpenRequest.RequestType.toggle)))
                    .addToBar(bottomBar)
                    .build();
        }

        // Show the bottomBar
        bottomBar.setVisibility(View.VISIBLE);
    }

    private void enableRightDrawer(boolean enable) {
        // A close request is always posted, carrying the inverse of the enable flag.
        BusProvider.post(new DrawerOpenRequest(GravityCompat.END, DrawerOpenRequest.RequestType.close, !enable));
    }

    private void findMeGmaps() {
        // Make sure the app has permission to read the location information
        if (!dangerousPermissionHelper.isLocationPermissionEnabledByUser()) {
            // Request code 5 must match the check in onRequestPermissionsResult.
            dangerousPermissionHelper.requestPermission(R.string.error_message_location_require_find_me,
                    MapExtended_F.this, 5);
        } else {
            boolean isDeepMap = com.selbero.azimov.model.MapRegion.isCurrentMapRegionInOcean();
            // The my-location layer is turned off on ocean (deep) maps.
            googleMap.setMyLocationEnabled(!isDeepMap);
            // Get the user's location
            Observable<Location> locationObservable = googleLocationHelper.getUserLocation(getActivity(),
                    getResources().getString(R.string.error_message_location_require_find_me));
            compositeDisposable.add(
                    locationObservable.subscribe(
                            this::animateLocation, error -> {
                                Log.e(TAG, error.toString());
                            }));
        }
    }

    private void animateLocation(Location location){
        if(location!=null){
        LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // The camera moves to the user's position at zoom 16.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 16f));
        } else {
            // With no fix, an alert anchored to the bottom bar is shown instead.
            String noLocationMessage = SEMANTICS.locationUnavailableCheckConnection();
            AlertUtil.getActionableAlert(bottomBar).text(noLocationMessage).show();
        }
    }

    @Override
    protected void setUpMap() {
        super.setUpMap();
        // The built-in my-location button appears only when the bottom bar's "find me" item is
        // disabled, so the two never show together.
        googleMap.getUiSettings().setMyLocationButtonEnabled(!CONFIG.findMyLocation());
    }

    /**
     * Override to ensure that custom overlays are applied to this Google Maps canvas
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        // do not try to pin to an overlay when using a Custom map
        if (isCustomMapEnabled() && customMapAttached) {
            return;
        }

        // The zoom is clamped only while an overlay URL is set. The limits are cached per region
        // by setMapCenterAndZoom and fall back to the Google map's own limits. With min 12 and max
        // 18, zoom 11 triggers a full reset, zoom 19 animates to 18, and zoom 15 re-issues the
        // same target and zoom. If the cached min exceeds the max (e.g. 14 and 10), zoom 16 falls
        // through to the last branch.
        if (tileOverlayUrl != null) {
            // current zoom level
            float currentZoomLevel = cameraPosition.zoom;
            // cached minimum zoom level
            float zoomMin = Prefs.getInstance().get("PREF_SAVED_ZOOM_MIN" + getMapRegionSerial(), googleMap.getMinZoomLevel());
            // cached maximum zoom level
            float zoomMax = Prefs.getInstance().get("PREF_SAVED_ZOOM_MAX" + getMapRegionSerial(), googleMap.getMaxZoomLevel());

            // setMapCenterAndZoom also recentres the camera and may consume a one-shot saved
            // position.
            if (currentZoomLevel < zoomMin) {
                // if we're below zoom min, we trigger a full reset of camera position - min zoom + center
                setMapCenterAndZoom();
            } else if (currentZoomLevel > zoomMax && zoomMin <= zoomMax) {
                // if we're over max zoom, but max is above min, we trigger a update of zoom
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, zoomMax));
            } else {
                // if we're over max AND max is below min, OR we're not in either of those
                // situations, we make a decision to update current location.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, currentZoomLevel));
            }

        } else {
            // update the zoom level anyway....
            super.onCameraChange(cameraPosition);
        }
    } // END onCameraChange

    /**
     * Switch to the custom map mode and show the custom map holder
     */
    private void enterCustomMap() {
        enableRightDrawer(false);
        mapMode = MapMode.CustomMap;
        showCustomMap(true);
    }

    /**
     * Show the Custom Map's fragment
     * @param show True, if fragment with custom map is shown, False otherwise.
     */
    public void showCustomMap(boolean show) {

        View view = getView();
        if (view == null) return;
        TouchImageView imageView = mapImageView;

        if (show) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            showCustomMapHolder(View.VISIBLE);
            // The bottom bar is hidden while the custom map is shown.
            showBottomBar(false);
        } else {
            showCustomMapHolder(View.GONE);
            showBottomBar(true);
        }
    }

    /**
     * Show or hide the bottom bar, which is hidden for the custom map
     *
     * @param show
     */
    private void showBottomBar(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (bottomBar != null) {
            bottomBar.setVisibility(visibility);
        }
    }

    /**
     * Show the container holding custom maps
     *
     * @param visibility
     */
    private void showCustomMapHolder(int visibility) {
        if (customMapHolder != null) {
            customMapHolder.setVisibility(visibility);
        }
    }

    /**
     * Add the user's saved pins to the map, then show a shared pin passed in the launch params
     */
    private void initMyPins() {
        PersistentStorage storage = new PersistentStorage();
        storage.open(getActivity());
        Cursor cursor = storage.userLocationsCursor();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Columns are read by position: 0 serial, 1 title, 2 latitude, 3 longitude, 4 icon.
            // The icon is a drawable resource name.
            do {
                String title = cursor.getString(1);
                String icon = cursor.getString(4);
                double latitude = cursor.getDouble(2);
                double longitude = cursor.getDouble(3);
                long pinSerial = cursor.getLong(0);
                LatLng position = new LatLng(latitude, longitude);
                String snippet = ShareMarkerUtil.createMarkerSnippet(MarkerObject.TYPE.USER_PIN, pinSerial, icon);
                // Pins are draggable so that onMarkerDragEnd can store their new position.
                MarkerOptions options = new MarkerOptions().position(position).title(title).snippet(snippet).draggable(true);
                if (!TextUtils.isEmpty(icon)) {
                    options.icon(BitmapDescriptorFactory.fromResource(Reflect.getResourceId("drawable", icon)));
                }
                googleMap.addMarker(options);
            } while (cursor.moveToNext());
        }
        cursor.close();
        storage.close();
        // The shared pin from the launch arguments is added after the stored pins.
        if (getArguments() != null && getArguments().containsKey("launchParams")) {
            displaySharedPin(getArguments().getString("launchParams"));
        }
    }

    /**
     * Drop a new pin at the center of the map
     */
    private void addMyPin() {
        LatLng target = googleMap.getCameraPosition().target;
        AlertUtil.getActionableAlert(bottomBar).text(R.string.tap_and_hold_to_move).show();
        String[] markerResources = ShareMarkerUtil.getMyPinMarkerResources(requireContext());
        // With no marker resources the icon is null.
        String icon = markerResources.length > 0 ? markerResources[0] : null;
        addMyPinToMapAndSave(target, getString(R.string.default_map_pin_label), icon, true);
    }

    protected void addMyPinToMapAndSave(LatLng position, String title, String icon, boolean showInfo) {
        // The pin is saved first, because its serial goes into the marker snippet.
        long pinSerial = MapUtil.saveMyPin(getActivity(), title, position, icon);
        MarkerOptions markerOptions = ShareMarkerUtil.getMarkerOptions(getActivity(), position, icon, title, pinSerial);
        Marker marker = googleMap.addMarker(markerOptions);
        if (showInfo) {
            marker.showInfoWindow();
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(position));
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        MarkerObject markerObject = ShareMarkerUtil.createMarkerObject(marker);
        // Only user pins are persisted. The stored row is erased and saved again, which produces a
        // new serial. The snippet is rewritten so that a later drag erases the right row.
        if (markerObject.markerType == MarkerObject.TYPE.USER_PIN) {
            // replace the stored pin with one at the new position
            long markerSerial = markerObject.markerSerial;
            MapUtil.eraseMyPin(getActivity(), markerSerial);
            long newSerial = MapUtil.saveMyPin(getActivity(), marker.getTitle(), marker.getPosition(), markerObject.markerIcon);
            marker.setSnippet(ShareMarkerUtil.createMarkerSnippet(MarkerObject.TYPE.USER_PIN, newSerial, markerObject.markerIcon));
        }
    }

    /**
     * Show a shared pin given as "latitude_longitude_label"
     *
     * @param sharedPin
     */
    public void displaySharedPin(String sharedPin) {
        // The split limit of 3 keeps underscores inside the label. For example,
        // "51.5_-0.12_Pub_one" gives "51.5", "-0.12" and "Pub_one". Input with fewer than three
        // parts adds nothing.
        String[] parts = sharedPin.split("_", 3);
        if (parts.length == 3) {
            try {
                LatLng position = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                String defaultIcon = null;
                String label = null;
                try {
                    // The label is URL-decoded, e.g. "Pub%20one" becomes "Pub one". On a decoding
                    // error the label stays null, and the default label is used.
                    label = URLDecoder.decode(parts[2], Charset.defaultCharset().displayName());
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {}
                String title = label == null ? getString(R.string.pin_share_default_label) : label;
                String[] markerResources = ShareMarkerUtil.getMyPinMarkerResources(requireContext());
                // The shared pin is saved like a user pin, without opening its info window or
                // moving the camera.
                addMyPinToMapAndSave(position, title, markerResources.length > 0 ? markerResources[0] : defaultIcon, false);
            } catch (ClassCastException | NumberFormatException e) {
                Log.e(TAG, "displaySharedPin", e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            customMapAttached = savedInstanceState.getBoolean(STATE_CUSTOM_MAP_ATTACHED);
            // The child fragment manager recreates the custom map fragment itself, so only the
            // reference is recovered, by its tag.
            customMapFragment = getChildFragmentManager().findFragmentByTag(TAG_CUSTOM_MAP);
        }
        mapRegionDataSource = Product.getInstance().getScreenComponent(MapComponent.class).getMapRegionDataSource();
        setHasOptionsMenu(true);
        googleLocationHelper = new GoogleLocationHelper(requireContext());
    }

    /**
     * Move the camera to the cached, map region or venue position and zoom
     */
    protected void setMapCenterAndZoom() {
        // Precedence is: pending venue, then cached position, then the region row, then the
        // fragment defaults, followed by a clamp to [minZoom, maxZoom]. Any exception while
        // reading the region is logged, and the values gathered so far are used. If the region has
        // no row, the cached min and max zoom are left unchanged.
        if (googleMap == null) {
            return;
        }
        float zoom = getDefaultMapZoom();
        float minZoom = googleMap.getMinZoomLevel();
        float maxZoom = googleMap.getMaxZoomLevel();
        long mapRegionSerial = getMapRegionSerial();
        Double latitude = null;
        Double longitude = null;

        try (Cursor cursor = com.selbero.azimov.model.MapRegion.getMapRegionCursor(mapRegionSerial)) {
            if (cursor.moveToFirst()) {
                // Only a region that exists in the database can re-enter the custom map. This is
                // also how a restored custom map comes back after the legacy view setup shows the
                // Google map.
                if (isCustomMapEnabled() && customMapAttached) {
                    enterCustomMap();
                }
                // a cached default position is dropped when the database changed
                if (Prefs.getInstance().get("PREF_SAVE_POS_IS_DEFAULT" + mapRegionSerial, false)
                        && Prefs.getInstance().get("PREF_SAVED_POS_DB_VERSION" + mapRegionSerial, -1)
                        != Database.getDatabaseVersion()) {
                    deleteCachedPosition(mapRegionSerial);
                }
                // All three keys must be present. deleteCachedPosition removes latitude and
                // longitude but keeps the zoom key, which is enough to force the region defaults
                // below.
                if (Prefs.getInstance().contains("PREF_SAVED_ZOOM_LEVEL" + mapRegionSerial)
                        && Prefs.getInstance().contains("PREF_SAVED_LAT" + mapRegionSerial)
                        && Prefs.getInstance().contains("PREF_SAVED_LON" + mapRegionSerial)) {
                    // use the cached position
                    zoom = Prefs.getInstance().get("PREF_SAVED_ZOOM_LEVEL" + mapRegionSerial, getDefaultMapZoom());
                    latitude = Prefs.getInstance().get("PREF_SAVED_LAT" + mapRegionSerial, getDefaultMapCenterLatitude());
                    longitude = Prefs.getInstance().get("PREF_SAVED_LON" + mapRegionSerial, getDefaultMapCenterLongitude());
                    // A position saved on leaving a region (IS_DEFAULT false) is restored once and
                    // then deleted. The next call falls back to the region's default position.
                    if (!Prefs.getInstance().get("PREF_SAVE_POS_IS_DEFAULT" + mapRegionSerial, false)) {
                        deleteCachedPosition(mapRegionSerial);
                    }
                } else {
                    // use the map region's position and cache it as the default
                    float regionZoom = cursor.getFloat(com.selbero.azimov.model.MapRegion.PROJECTION_MAP_REGION_LIST.index("map_region.zoom_level"));
                    zoom = CONFIG.mapZoomOffset() + regionZoom;
                    latitude = cursor.getDouble(com.selbero.azimov.model.MapRegion.PROJECTION_MAP_REGION_LIST.index("map_region.gps_lat"));
                    longitude = cursor.getDouble(com.selbero.azimov.model.MapRegion.PROJECTION_MAP_REGION_LIST.index("map_region.gps_long"));
                    Prefs.getInstance().put("PREF_SAVED_ZOOM_LEVEL" + mapRegionSerial, zoom);
                    Prefs.getInstance().put("PREF_SAVED_LAT" + mapRegionSerial, latitude.doubleValue());
                    Prefs.getInstance().put("PREF_SAVED_LON" + mapRegionSerial, longitude.doubleValue());
                    Prefs.getInstance().put("PREF_SAVE_POS_IS_DEFAULT" + mapRegionSerial, true);
                    Prefs.getInstance().put("PREF_SAVED_POS_DB_VERSION" + mapRegionSerial, Database.getDatabaseVersion());
                }

                // An empty or unparseable min_zoom keeps googleMap.getMinZoomLevel(). The result
                // is cached either way, for onCameraChange. For example, "10" with a min offset of
                // -1 gives 9.
                String minZoomValue = cursor.getString(com.selbero.azimov.model.MapRegion.PROJECTION_MAP_REGION_LIST.index("map_region.min_zoom"));
                if (!TextUtils.isEmpty(minZoomValue)) {
                    try {
                        minZoom = CONFIG.mapZoomMinOffset() + Float.parseFloat(minZoomValue);
                    } catch (NumberFormatException e) {}
                }
                Prefs.getInstance().put("PREF_SAVED_ZOOM_MIN" + mapRegionSerial, minZoom);

                String maxZoomValue = cursor.getString(com.selbero.azimov.model.MapRegion.PROJECTION_MAP_REGION_LIST.index("map_region.max_zoom"));
                if (!TextUtils.isEmpty(maxZoomValue)) {
                    try {
                        maxZoom = Float.parseFloat(maxZoomValue) + CONFIG.mapZoomMaxOffset();
                    } catch (NumberFormatException e) {}
                }
                Prefs.getInstance().put("PREF_SAVED_ZOOM_MAX" + mapRegionSerial, maxZoom);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error in setMapCenterAndZoom");
        }

        // a venue to zoom on takes precedence
        if (venueSerial != -1) {
            Venue venue = new Venue(venueSerial);
            Float venueMaxZoom = venue.maxZoom();
            if (venueMaxZoom != null) {
                zoom = Math.min(maxZoom, venueMaxZoom.floatValue());
            } else {
                zoom = maxZoom;
            }
            latitude = venue.gpsLat();
            longitude = venue.gpsLong();
            setMarkerInfoWindowToOpen(venueSerial);
            venueSerial = -1;
        }
        // Latitude and longitude are still null only when neither the region row nor a venue
        // supplied a position.
        if (latitude == null || longitude == null) {
            latitude = getDefaultMapCenterLatitude();
            longitude = getDefaultMapCenterLongitude();
        }
        // keep the zoom within the allowed range
        if (zoom < minZoom) {
            zoom = minZoom;
        }
        if (zoom > maxZoom) {
            zoom = maxZoom;
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
    }

    /**
     * Launch the list of maps dialog fragment
     */
    protected void launchMapsList() {
        MapRegionsList_F fragment = new MapRegionsList_F();
        fragment.show(requireActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Populate the overlay, checking if the map is an ocean map using the map's serial
     *
     * @param mapRegionSerial
     */
    protected void populateOverlayFromMapRegionSerial(String mapOverlayUrl, long mapRegionSerial) {
        populateOverlay(mapOverlayUrl, com.selbero.azimov.model.MapRegion.isMapRegionInOcean(mapRegionSerial));
    }

    /**
     * Hide the map container and image view
     */
    private void hideMap() {
        if (mapContainer != null) {
            mapContainer.setVisibility(View.GONE);
        }
        if (mapImageView != null) {
            mapImageView.setVisibility(View.GONE);
        }
    } // END hideMap

    /**
     * Populate an overlay in place of the map fragment
     *
     * @param mapOverlayUrl
     */
    protected void populateOverlay(String mapOverlayUrl, boolean isInOcean) {
        if (googleMap != null) {
            if (isInOcean) {
                // Set the map type to none here to avoid showing a google
                // map beneath the one being displayed.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            } else {
                // if we're returning to default map WITHOUT reloading the fragment,
                // we reset here....
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
        // removeOverlays() also clears tileOverlayUrl, so it has to run before the new URL is
        // stored. Reversing these two steps would leave tileOverlayUrl null, which would turn off
        // zoom clamping in onCameraChange and make every pending tile download discard its result.
        if (Util.hasValue(mapOverlayUrl)) {
            // reset the current overlay
            removeOverlays();

            // update from latest map overlay
            tileOverlayUrl = mapOverlayUrl;

            // populate the map overlay
            if (MapUtil.isImageMap(mapOverlayUrl)) {
                populateImageView(mapOverlayUrl);
            } else {
                populateTilesOverlay(mapOverlayUrl, isInOcean);
            }

        } else {
            if (mapContainer != null) {
                mapContainer.setVisibility(View.VISIBLE);
                mapContainer.setContentDescription(getString(R.string.area_map_content_description));
            }
            // remove the any current overlay
            removeOverlays();
        }
    } // END populateOverlay

    /**
     * Populate the image map view with an image fetched via Glide
     *
     * @param mapOverlayUrl
     */
    private void populateImageView(final String mapOverlayUrl) {
        if (mapContainer != null) {
            mapContainer.setVisibility(View.GONE);
        }
        // The image view stays hidden until Glide delivers the image.
        mapImageView.setVisibility(View.GONE);
        Glide.with(Controller.getContext())
                .load(mapOverlayUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        mapImageView.setVisibility(View.VISIBLE);
                        mapImageView.setImageDrawable(drawable);
                        mapImageView.setContentDescription(mapOverlayUrl);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        mapImageView.setVisibility(View.GONE);
                    }
                });
    } //END populateImageView

    /**
     * Populate the map regions list as a tile overlay
     *
     * @param mapOverlayUrl
     * @param isInOcean
     */
    private void populateTilesOverlay(final String mapOverlayUrl, boolean isInOcean) {
        if (mapImageView != null) {
            mapImageView.setVisibility(View.GONE);
        }
        if (mapContainer != null) {
            mapContainer.setVisibility(View.VISIBLE);
        }
        if (isInOcean) {
            // always paint the ocean map in blue
            tileOverlayBackground = MapOverlaysUtils.setTileOverlayBackground(googleMap);
        }
        // While packaged tiles are still being copied, the container is shown without any tiles.
        if (com.selbero.azimov.model.MapRegion.isMapRegionPackaged(getActivity(), mapOverlayUrl) &&
                com.selbero.azimov.model.MapRegion.areOverlayMapsCopying()) {
            // packaged tiles are still being copied

            // early exit - show nothing
            return;
        }

        // Always instruct the tile downloader to retrieve the
        // next tiles. The downloader will always use any cached
        // tiles to update the map regardless
        MapTileDownloader.downloadTilePackage(getActivity(), mapOverlayUrl, (success, tileSourceLocal, tileSourceWebIsBad) -> {
            if (tileSourceLocal != null) {
                Util.runOnUiThread(() -> {
                    // eject if this map overlay has changed during
                    // the call
                    if (!mapOverlayUrl.equals(this.tileOverlayUrl)) {
                        return;
                    }
                    // The previous tileOverlay is not removed here. This relies on populateOverlay
                    // having called removeOverlays() before starting the download.
                    this.tileOverlay = MapOverlaysUtils.setTileOverlay(
                            googleMap, tileSourceLocal);
                    mapContainer.setContentDescription(mapOverlayUrl);
                });
            }
        });
    }

    /**
     * Remove all overlays
     */
    protected void removeOverlays() {
        if (tileOverlay != null) {
            tileOverlay.remove();
        }

        // Clearing the URL also makes in-flight tile callbacks drop their result, and it stops
        // onCameraChange from clamping zoom.
        tileOverlayUrl = null;

        if (tileOverlayBackground != null) {
            tileOverlayBackground.remove();
        }

        tileOverlayBackground = null;

        if (groundOverlay != null) {
            groundOverlay.remove();
        }
        // Set groundOverlay to null
        groundOverlay = null;

        // requireView() throws if the view is gone, so overlays can only be removed while the view
        // exists.
        View imageView = requireView().findViewById(R.id.imageView);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The reference is dropped together with the view. onCreate recovers it by tag after
        // recreation.
        customMapFragment = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the custom map fragment shown in the holder.
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.custom_map_holder);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register to listen refresh data message
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(dataChangedReceiver,
                new IntentFilter(REFRESH_DATA_INTENT));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister the refresh data receiver
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(dataChangedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing in onDestroy cancels the lookups still in flight. A disposed
        // CompositeDisposable disposes anything added later straight away.
        compositeDisposable.dispose();
    }

    @Override
    public void onViewCreated(final @NonNull View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapImageView = view.findViewById(R.id.imageView);
        mapContainer = view.findViewById(R.id.mapfragment_layout);
        customMapHolder = view.findViewById(R.id.custom_map_holder);

        compositeDisposable.add(
                mapRegionDataSource.getMapRegionForSerial(com.selbero.azimov.model.MapRegion.getCurrentMapRegionSerial())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((mapRegion, throwable) -> {

                            // HANDLE CUSTOM MAP LOGIC AND DEEP MAPS ONLY IF THERE ARE MAP CREATORS REGISTERED
                            if (customMapAttached || mapRegion == null || !replaceMapFragment(mapRegion)) {
                                legacyOnViewCreated();
                            } else { // if everything succeeded then:
                                com.selbero.azimov.model.MapRegion.setCurrentMapRegionSerial(mapRegion.getSerial());
                                setMapRegionHeaderTitle(mapRegion);
                            }

                        })
        );
    } // END onViewCreated

    private void legacyOnViewCreated() {
        showCustomMap(false);
        // A mode that has already been set is kept.
        if (mapMode == null)
            mapMode = MapMode.GoogleMap;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_CUSTOM_MAP_ATTACHED, customMapAttached);
        super.onSaveInstanceState(outState);
    }

    protected void shouldShowDeepMapsBecauseOfArgs() {
        Nav nav = getNav();
        if (nav != null) {
            // A navigation that starts a search opens the custom map.
            if (nav.getStartSearch()) {
                // Show the custom map when the navigation asks to start a search.
                enterCustomMap();
            }
        }
    }

    @Subscribe
    @Override
    public void onVenueFilterUpdated(final VenueFilterUpdated venueFilterUpdated) {
        // Start with a clean map
        refreshMap();
        // Rebuild the bottom bar
        displaySplitActionBar();
    }

    protected String getMapRegionHeaderTitle() {
        // This returns null when no map regions exist.
        return (com.selbero.azimov.model.MapRegion.getCount() > 0) ? com.selbero.azimov.model.MapRegion.getCurrentMapRegionNameSubtitle() : null;
    }

    // On request permissions result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This must match the request code used in findMeGmaps. When permission is granted, it
        // repeats the same location lookup.
        if (requestCode == 5) {
            // If the Google map is unavailable, the permission result is ignored.
            if (googleMap != null) {
                if (dangerousPermissionHelper.isLocationPermissionRequestGranted(grantResults)) {
                    // The user gave permission.
                    boolean isDeepMap = com.selbero.azimov.model.MapRegion.isCurrentMapRegionInOcean();
                    googleMap.setMyLocationEnabled(!isDeepMap);
                    // Get the user's location
                    Observable<Location> locationObservable = googleLocationHelper.getUserLocation(getActivity(),
                            getResources().getString(R.string.error_message_location_require_find_me));
                    compositeDisposable.add(
                            locationObservable.subscribe(
                                    this::animateLocation, error -> {
                                        Log.e(TAG, error.toString());
                                    }));
                } else {
                    dangerousPermissionHelper.showPermissionWarning(grantResults, getActivity());
                }
            }
        }
    }

    public boolean isCustomMapEnabled() {
        // Custom maps count as enabled when at least one DeepMapCreator is registered, whichever
        // region is shown.
        for (MapCreator creator: Product.getInstance().getScreenComponent(MapComponent.class).getMapCreatorRegistry().getMapCreators()) {
            if (creator instanceof DeepMapCreator) {
                return true;
            }
        }
        return false;
    }


    /**
     * BE CAREFUL TO ONLY CALL THIS METHOD INSIDE AN RXJAVA MAIN THREAD EMITTER
     * Returns true if mapCreator is available for mapRegion and mapFragment was replaced successfully.
     */
    private boolean replaceMapFragment(MapRegion mapRegion) {

        // CUSTOM MAP TYPE
        List<MapCreator> mapCreators = Product.getInstance().getScreenComponent(MapComponent.class).getMapCreatorRegistry().getMapCreators();
        MapCreator theChosenMapCreator = null;
        // The first creator in registry order that can handle the region wins, so registration
        // order decides which map is used.
        for (MapCreator mapCreator : mapCreators) {
            if (mapCreator.canHandle(mapRegion)) {
                theChosenMapCreator = mapCreator;
                break;
            }
        }

        if (theChosenMapCreator != null) {
            // CREATE THE CUSTOM MAP FRAGMENT
            customMapFragment = theChosenMapCreator.create(mapRegion);
            // SHOW THE FRAGMENT
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.custom_map_holder, customMapFragment, TAG_CUSTOM_MAP);
            // COMMITTED!
            ft.commitAllowingStateLoss();
            enterCustomMap();
            // CURRENT FRAGMENT
            customMapAttached = true;

            return true;
        }

        return false;
    }

    /**
     * This is the custom map child fragment: set by replaceMapFragment, recovered in onCreate and
     * cleared in onDestroyView.
     */
    private Fragment customMapFragment;
}
