package com.selbero.azimov.util;

import android.location.Location;

/**
 * Location helpers.
 */
public final class LocationUtil {

    private LocationUtil() {
    }

    /**
     * Creates a location from gps coordinates.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @return the location, or null if a coordinate is missing or zero
     */
    public static Location createLocation(Double latitude, Double longitude) {
        if (latitude == null || longitude == null || latitude == 0 || longitude == 0) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
