package com.selbero.azimov.enums;

/**
 * Access status of a data object, as stored in the "allowed" column of the Allowed table
 */
public enum DataObjectStatus {
    enabled(0),
    disabled(1),
    invisible(2);

    public final int dbColumnValue;

    DataObjectStatus(int dbColumnValue) {
        this.dbColumnValue = dbColumnValue;
    }

    public int getColumnValue() {
        return dbColumnValue;
    }
}
