package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.CustomInfoWindowAdapter;
import com.selbero.azimov.map.ShareMarkerUtil;
import com.selbero.azimov.model.MarkerObject;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the map fragments: hosts a Google map in the layout fragment_gmap and shows the venue pins, whose info
 * window opens the venue's details.
 */
public abstract class Map_F extends Azimov_F implements OnMapReadyCallback,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * The zoom used when a map region gives none
     */
    private static final float DEFAULT_MAP_ZOOM = 15f;

    /**
     * The Google map, null until it is ready
     */
    protected GoogleMap googleMap;

    /**
     * The venue pins on the map
     */
    private final List<Marker> venueMarkers = new ArrayList<>();

    /**
     * The serial of the venue whose info window opens when its pin is added, or -1
     */
    private long markerInfoWindowToOpen = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gmap, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapfragment_layout);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.mapfragment_layout, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        googleMap = map;
        setUpMap();
        onGoogleMapReady();
    }

    /**
     * Sets the listeners of the map.
     */
    protected void setUpMap() {
        googleMap.setOnCameraChangeListener(this);
        googleMap.setOnMarkerDragListener(this);
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter((ViewGroup) requireView()));
        googleMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Opens the details of the venue whose pin's info window was clicked.
     */
    @Override
    public void onInfoWindowClick(@NonNull Marker marker) {
        MarkerObject markerObject = ShareMarkerUtil.createMarkerObject(marker);
        if (markerObject != null && markerObject.markerType == MarkerObject.TYPE.VENUE) {
            ReplaceInfoUtil.post(new Nav(new Venue(markerObject.markerSerial)));
        }
    }

    /**
     * Called once the map is ready and set up.
     */
    public void onGoogleMapReady() {
    }

    /**
     * Sets up the content of the map.
     *
     * @param savedInstanceState the saved state, or null
     */
    protected abstract void initDataset(Bundle savedInstanceState);

    /**
     * Rebuilds the overlays and pins of the map.
     */
    protected abstract void refreshMap();

    /**
     * @return the serial of the map region shown
     */
    protected abstract long getMapRegionSerial();

    /**
     * Shows the title of the map region shown.
     *
     * @param mapRegion the map region
     */
    protected abstract void setMapRegionHeaderTitle(@NonNull com.pritelor.map.MapRegion mapRegion);

    /**
     * Saves the zoom level of the map region when the camera moves.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Prefs.getInstance().put("PREF_SAVED_ZOOM_LEVEL" + getMapRegionSerial(), cameraPosition.zoom);
    }

    @Override
    public void onMarkerDragStart(@NonNull Marker marker) {
    }

    @Override
    public void onMarkerDrag(@NonNull Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(@NonNull Marker marker) {
    }

    /**
     * Replaces the venue pins with those of the cursor, whose first column is the venue serial.
     *
     * @param data the venues cursor
     */
    protected void populateMapPins(Cursor data) {
        for (Marker marker : venueMarkers) {
            marker.remove();
        }
        venueMarkers.clear();
        if (googleMap == null || data == null || !data.moveToFirst()) {
            return;
        }
        do {
            long serial = data.getLong(0);
            Venue venue = new Venue(serial);
            LatLng position = venue.latLng();
            if (position != null) {
                Marker marker = googleMap.addMarker(new MarkerOptions().position(position).title(venue.name())
                        .snippet(ShareMarkerUtil.createMarkerSnippet(MarkerObject.TYPE.VENUE, serial, null)));
                venueMarkers.add(marker);
                if (serial == markerInfoWindowToOpen) {
                    marker.showInfoWindow();
                    markerInfoWindowToOpen = -1;
                }
            }
        } while (data.moveToNext() && venueMarkers.size() < CONFIG.mapMaxPins());
    }

    /**
     * Opens the info window of a venue's pin when the pins are next added.
     *
     * @param venueSerial the venue serial
     */
    protected void setMarkerInfoWindowToOpen(long venueSerial) {
        markerInfoWindowToOpen = venueSerial;
    }

    /**
     * @return the zoom used when the map region gives none
     */
    protected float getDefaultMapZoom() {
        return DEFAULT_MAP_ZOOM;
    }

    /**
     * @return the latitude of the center used when the map region gives none
     */
    protected double getDefaultMapCenterLatitude() {
        return 0;
    }

    /**
     * @return the longitude of the center used when the map region gives none
     */
    protected double getDefaultMapCenterLongitude() {
        return 0;
    }

    /**
     * The map does not handle the back press.
     *
     * @return false
     */
    public boolean onBackPress() {
        return false;
    }
}
