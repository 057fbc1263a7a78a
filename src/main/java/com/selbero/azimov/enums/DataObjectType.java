package com.selbero.azimov.enums;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.MathUtil;

/**
 * The types of data objects by their short type, as the servers name them ("a", "e", "et", "v")
 */
public enum DataObjectType {
    ATTENDEE("a"),
    EVENT("e"),
    EVENT_TYPE("et"),
    INDEX("i"),
    VENUE("v"),
    UNKNOWN("");

    private final String mShortType;

    DataObjectType(String shortType) {
        mShortType = shortType;
    }

    /**
     * @return the type of the short type, UNKNOWN for another
     */
    public static DataObjectType getFromShortType(String shortType) {
        for (DataObjectType type : values()) {
            if (type.mShortType.equals(shortType)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return the object of this type with the serial, or null if the database has none
     */
    public DataObject getDataObjectFromSerial(String serial) {
        DataObject dataObject = this == UNKNOWN ? null
                : DataObject.getObjectShort(mShortType, MathUtil.parseLong(serial, -1L));
        return dataObject != null && dataObject.exist() ? dataObject : null;
    }
}
