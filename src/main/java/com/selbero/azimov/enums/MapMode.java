package com.selbero.azimov.enums;

/**
 * What the map screen shows: the Google map or the custom (indoor) map
 */
public enum MapMode {
    GoogleMap,
    CustomMap
}
