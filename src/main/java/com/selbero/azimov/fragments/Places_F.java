/*
 * Shows the current map region's pins on the inherited Google map and keeps a top-bar title in
 * step with that region and with its overlay tiles. When the map becomes ready, and on each
 * refresh, the code reads the current overlay URL, sets the header, loads the region on an IO
 * thread to decide whether to draw its overlay, and restarts a cursor loader whose rows become the
 * pins. A download listener is attached only between resume and pause. While attached, it rewrites
 * the header with download or install percentages, but only for the overlay held in the inherited
 * tileOverlayUrl. Bus events (OnMapRefresh and venue filter updates) trigger refreshes from
 * elsewhere in the app.
 */
package com.selbero.azimov.fragments;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.services.MapTileDownloader;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.TopBarUtil;
import com.selbero.azimov.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Places Fragment, which shows a Map with pins.
 */
public class Places_F extends MapExtended_F implements LoaderManager.LoaderCallbacks<Cursor>, VenueFilter_F.VenueFilterSubscriber {

    private static final String TAG = Places_F.class.getSimpleName();

    /**
     * Identifies the pin loader; onCreateLoader and onLoadFinished check incoming ids against it
     * and ignore any other.
     */
    private static final int LOADER_PINS = 1;

    /**
     * Set in onViewCreated; the listener callbacks and both title setters dereference it, so they
     * rely on the view having been created first.
     */
    private TextView headerTitleTV;

    /**
     * map tile download progress / unzip progress listener.
     */
    protected MapTileDownloader.MapOverlayDownloadListener tileDownloadListener
            = new MapTileDownloader.MapOverlayDownloadListener() {

        // Hold the highest percentages seen so far, so a repeated or lower report causes no UI
        // work; for example, after 40 a report of 35 is skipped and 41 is shown.
        int previousDownloadProgress = 0;
        int previousUnzipProgress = 0;

        @Override
        public void onDownloadProgress(final String overlayTile, final int downloadProgress) {
            // Progress for any overlay other than the one currently shown is ignored, and a null
            // tileOverlayUrl matches nothing.
            if(tileOverlayUrl != null && tileOverlayUrl.equals(overlayTile)) {
                // only set the title if we have progress greater than previous
                if(downloadProgress > previousDownloadProgress) {
                    previousDownloadProgress = downloadProgress;
                    // The TextView change is posted to the UI thread because the downloader calls
                    // this listener itself; the title becomes region title, a dash, the download
                    // text and the percentage, e.g. "… (41%)".
                    Util.runOnUiThread(
                            () -> {
                                // overlay currently selected for download
                                String headerTitle = getMapRegionHeaderTitle() + " – "
                                        + SEMANTICS.mapDownloadText() + " (" + downloadProgress + "%)";
                                headerTitleTV.setText(headerTitle);
                            });
                }
            }
        }

        @Override
        public void onUnzipProgress(final String overlayTile, final int unzipProgress) {
            if(tileOverlayUrl != null && tileOverlayUrl.equals(overlayTile)) {
                if(unzipProgress > previousUnzipProgress) {
                    previousUnzipProgress = unzipProgress;
                    Util.runOnUiThread(
                            () -> {
                                // Unlike the download branch, a null region title leaves the
                                // header untouched instead of being concatenated as "null".
                                String headerTitle = getMapRegionHeaderTitle();
                                if (headerTitle != null) {
                                    headerTitle += " – " + SEMANTICS.mapInstallText() + " (" + unzipProgress + "%)";
                                    headerTitleTV.setText(headerTitle);
                                }
                            });
                }
            }
        }

        @Override
        public void onUpdate(int downloads, int unzips) {
            Util.runOnUiThread(
                    () -> {
                        // With no downloads and no unzips left, the title is rebuilt through the
                        // legacy setter with a null URL, dropping any percentage suffix.
                        if(downloads + unzips == 0) {
                            setMapRegionHeaderTitleLegacy(null);
                        } else {
                            String headerTitle = getMapRegionHeaderTitle();
                            headerTitleTV.setText(headerTitle);
                        }

                    });
        }
    };

    @Override
    public void onGoogleMapReady() {

        super.onGoogleMapReady();

        // move camera / update map
        initDataset(null);

        // display split location (map / list)
        displaySplitActionBar();

        // clean map and display
        cleanMapAndShow();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guards the findViewById calls below, which all go through getView().
        if (getView() == null) {
            return;
        }

        //////////////////////////
        // TITLE SECTION
        //////////////////////////

        headerTitleTV = getView().findViewById(R.id.map_header_title);

        // style topbar
        RelativeLayout relTopbar = getView().findViewById(R.id.rel_top_bar);
        TopBarUtil.styleTopBar(relTopbar);

        // get icon
        Drawable iconMapSelector = Theme.DrawableBuilder.with(getApplicationContext())
                .res(R.drawable.ic_map_selector).build();
        Theme.tintDrawableWithColor(getApplicationContext(), iconMapSelector,
                R.color.topbar_textColor);

        ImageView changeMapIcon = getView().findViewById(R.id.icon);
        changeMapIcon.setImageDrawable(iconMapSelector);

        // get the textview with change Map text
        TextView headerChangeTv = getView().findViewById(R.id.map_header_change);
        headerChangeTv.setTextColor(Theme.getColor(getApplicationContext(),
                R.color.topbar_select_btn_textColor));
        String topBarText = SEMANTICS.mapRegionSelectButtonTitle();
        if (!TextUtils.isEmpty(topBarText)) {
            headerChangeTv.setText(topBarText);
        }

        // The change-map button is useful only when more than one region exists; with a single
        // region it is hidden, and CONFIG can hide the whole top bar too.
        boolean multipleMapRegions = MapRegion.getCount() > 1;

        if (!multipleMapRegions) {
            headerChangeTv.setVisibility(View.GONE);

            if (CONFIG.mapHideSingleRegionTopbar()) {
                relTopbar.setVisibility(View.GONE);
            }
        }

        headerChangeTv.setOnClickListener(v -> launchMapsList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Bus event naming an overlay whose tiles changed; onMapRefresh acts on it only when it names
     * the current region's overlay.
     */
    public static class OnMapRefresh {
        public String overlayUrl;

        public OnMapRefresh(String overlayUrl) {
            this.overlayUrl = overlayUrl;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, pairing with the bus registration this fragment
        // opts into through registerBusProviderOnCreateOnDestroy.
        BusProvider.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removal in onPause, so header progress only updates while the fragment is
        // resumed.
        MapTileDownloader.getInstance().addListener(tileDownloadListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MapTileDownloader.getInstance().removeListener(tileDownloadListener);
    }

    @Subscribe
    public void onMapRefresh(OnMapRefresh refreshMap) {
        // if overlay url was provided and it is the currentOverlayUrl, refresh the maps
        if(refreshMap.overlayUrl != null && refreshMap.overlayUrl.equals(MapRegion.getCurrentOverlayUrl())) {
            // Clearing the remembered overlay URL before refreshing means the progress callbacks
            // stop matching until an overlay URL is stored again.
            tileOverlayUrl = null ;
            refreshMap();
        }
    }

    @Override
    public void cleanMapAndShow() {
        // display split location (map / list)
        displaySplitActionBar();

        super.cleanMapAndShow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // display split location (map / list)
        displaySplitActionBar();
    }

    @Override
    protected long getMapRegionSerial() {
        // The serial comes from the globally selected region, which the hosting container sets
        // from its incoming Nav.
        return MapRegion.getCurrentMapRegionSerial();
    }

    @Override
    protected void refreshMap() {

        // Read once so the header title and the overlay lookup both use the same URL even if the
        // selection changes meanwhile.
        String currentOverlayUrl = MapRegion.getCurrentOverlayUrl();

        // set the header title legacy which depends on if overlay map is being copied / downloaded
        setMapRegionHeaderTitleLegacy(currentOverlayUrl);

        // The region lookup runs on the IO scheduler and its result is handled on the main thread;
        // the subscription is kept in compositeDisposable so it can be disposed with the fragment.
        compositeDisposable.add(
                mapRegionDataSource.getMapRegionForSerial(getMapRegionSerial())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((mapRegion, throwable) -> {
                            if (mapRegion != null) {
                                // A null region, or an error, leaves the overlay untouched; deep
                                // maps never get their overlay populated here.
                                if (!mapRegion.isDeepMap()) {
                                    // only regular (non deep) maps get the overlay populated here
                                    populateOverlay(currentOverlayUrl);
                                }
                            }
                        }));

        // rebuild the markers from database
        launchMapPinsLoader();
    }

    /**
     * Set the map region header title, adding an installing suffix while the overlay
     * is being copied or downloaded.
     */
    @SuppressWarnings("ConstantConditions")
    protected void setMapRegionHeaderTitleLegacy(String overlayUrl) {
        // Only a non-empty title is shown, otherwise the header view is hidden.
        String headerTitle = getMapRegionHeaderTitle();

        if (!TextUtils.isEmpty(headerTitle)) {
            // The installing suffix is added when packaged overlays are being copied and this URL
            // is one of them, or when this URL is downloading; the result reads e.g. "Region –
            // <install text>...".
            if ((MapRegion.areOverlayMapsCopying() && MapRegion.isMapRegionPackaged(getActivity(), overlayUrl))
                    || MapTileDownloader.isOverlayBeingDownloaded(overlayUrl)) {
                headerTitle += " – " + SEMANTICS.mapInstallText() + "...";
            }

            headerTitleTV.setVisibility(View.VISIBLE);
            headerTitleTV.setText(headerTitle);
            headerTitleTV.setTextColor(Theme.getColor(
                    Controller.getContext(), R.color.topbar_textColor));
        } else {
            headerTitleTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setMapRegionHeaderTitle(@NonNull com.pritelor.map.MapRegion mapRegion) {
        String name = mapRegion.getName() == null ? "" : mapRegion.getName();
        String subtitle = mapRegion.getSubtitle() == null ? "" : mapRegion.getSubtitle();
        // The dash appears only when both parts are present: "Park" and "North" give "Park –
        // North", "Park" with a null subtitle gives "Park", and two nulls give "", which hides the
        // header.
        String headerTitle = name + ((name.isEmpty() || subtitle.isEmpty()) ? "" : " – ") + subtitle;
        if (!TextUtils.isEmpty(headerTitle)) {
            headerTitleTV.setVisibility(View.VISIBLE);
            headerTitleTV.setText(headerTitle);
            headerTitleTV.setTextColor(Theme.getColor(
                    Controller.getContext(), R.color.topbar_textColor));
        } else {
            headerTitleTV.setVisibility(View.GONE);
        }
    }

    private void populateOverlay(String currentOverlayUrl) {
        long currentSerial = MapRegion.getCurrentMapRegionSerial();
        populateOverlayFromMapRegionSerial(currentOverlayUrl, currentSerial);
    }

    /**
     * restartLoader discards any earlier pin load, so the pins reflect the current region, zoom
     * and visible bounds instead of a cached cursor.
     */
    private void launchMapPinsLoader() {
        // use the support loader manager
        LoaderManager.getInstance(this).restartLoader(LOADER_PINS, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        // Fallback returned for unknown ids, so the method never returns null.
        SqlCursorLoader loader = SqlCursorLoader.emptyLoader(requireContext());

        if (id == LOADER_PINS) {
            LatLngBounds bounds = null;
            // Bounds stay null, meaning no viewport filter, until the map exists and the
            // bounding-box option is on.
            if (googleMap != null && CONFIG.mapEnableBoundingBox()) {
                VisibleRegion region = googleMap.getProjection().getVisibleRegion();
                bounds = region.latLngBounds;
            }

            // saved zoom level for the current region, or the default zoom
            long currentSerial = MapRegion.getCurrentMapRegionSerial();
            // The zoom key is built per region; serial 7 reads "PREF_SAVED_ZOOM_LEVEL7" and falls
            // back to the default zoom when nothing is saved.
            float zoom = Prefs.getInstance().get("PREF_SAVED_ZOOM_LEVEL" + currentSerial, getDefaultMapZoom());

            loader = Venue.placesCursorLoader(getContext(), null, currentSerial, zoom, bounds);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_PINS) {
            populateMapPins(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Subscribe
    @Override
    public void onVenueFilterUpdated(VenueFilterUpdated venueFilterUpdated) {
        super.onVenueFilterUpdated(venueFilterUpdated);
    }

    @Override
    public boolean registerBusProviderOnCreateOnDestroy() {
        return true;
    }
}
