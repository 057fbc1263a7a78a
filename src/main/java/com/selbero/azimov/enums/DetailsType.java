package com.selbero.azimov.enums;

/**
 * The kind of data object a detail screen shows
 */
public enum DetailsType {
    EVENT,
    INDEX,
    VENUE,
    ATTENDEE
}
