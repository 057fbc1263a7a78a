package com.selbero.azimov.util;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.model.Venue;

/**
 * Helpers over the kinds of data objects
 */
public final class DataObjectUtil {

    private DataObjectUtil() {
    }

    /**
     * @param objectType the object type: "event", "index" (or "event_type"), "venue" or "attendee"
     * @return the data object with the serial, or null for an unknown type
     */
    public static DataObject getObject(String objectType, long serial) {
        switch (objectType) {
            case Event.TYPE:
                return new Event(serial);
            case Index.TYPE:
            case Index.LEGACY_TYPE:
                return new Index(serial);
            case Venue.TYPE:
                return new Venue(serial);
            case Attendee.TYPE:
                return new Attendee(serial);
            default:
                return null;
        }
    }

    /**
     * @return the short type ("e", "et", "v", "a") of an object type; other values are returned as they are
     */
    public static String getShortTypeFromType(String type) {
        switch (type) {
            case Event.TYPE:
                return Event.TYPE_SHORT;
            case Index.TYPE:
            case Index.LEGACY_TYPE:
                return Index.TYPE_SHORT;
            case Venue.TYPE:
                return Venue.TYPE_SHORT;
            case Attendee.TYPE:
                return Attendee.TYPE_SHORT;
            default:
                return type;
        }
    }

    public static boolean isEvent(DataObject dataObject) {
        return dataObject instanceof Event;
    }

    public static boolean isIndex(DataObject dataObject) {
        return dataObject instanceof Index;
    }

    public static boolean isVenue(DataObject dataObject) {
        return dataObject instanceof Venue;
    }

    public static boolean isAttendee(DataObject dataObject) {
        return dataObject instanceof Attendee;
    }

    public static boolean isMeeting(DataObject dataObject) {
        return dataObject instanceof Meeting;
    }
}
