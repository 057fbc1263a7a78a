package com.selbero.azimov.model;

/**
 * What a map marker stands for, as encoded in the marker's snippet.
 */
public class MarkerObject {

    public enum TYPE {
        VENUE,
        USER_PIN
    }

    public final TYPE markerType;
    /** The serial of the venue or of the user's pin */
    public final long markerSerial;
    /** The name of the drawable of the marker's icon, may be null */
    public final String markerIcon;

    public MarkerObject(TYPE markerType, long markerSerial, String markerIcon) {
        this.markerType = markerType;
        this.markerSerial = markerSerial;
        this.markerIcon = markerIcon;
    }
}
