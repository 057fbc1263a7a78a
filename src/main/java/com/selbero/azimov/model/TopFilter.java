package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

/**
 * The top filters (top_filter table) that split the categories into tabs.
 */
public final class TopFilter {
    public static final String TABLE_NAME = "top_filter";
    /** The serial standing for "all the top filters" */
    public static final long ALL = -1L;
    private static final String PREF_SELECTED = TopFilter.class.getName() + ".SELECTED";

    private TopFilter() {
    }

    /**
     * @param withAll true to start the list with {@link #ALL}
     * @return the serials of the top filters
     */
    public static long[] getTopFilterSerials(boolean withAll) {
        try (Cursor c = Database.getDB().query("SELECT serial FROM " + TABLE_NAME + " ORDER BY serial")) {
            int offset = withAll ? 1 : 0;
            long[] serials = new long[c.getCount() + offset];
            if (withAll) {
                serials[0] = ALL;
            }
            while (c.moveToNext()) {
                serials[c.getPosition() + offset] = c.getLong(0);
            }
            return serials;
        }
    }

    /**
     * @return the serial of the selected top filter, {@link #ALL} if none is selected
     */
    public static long getSelected(Context context) {
        return Prefs.getInstance().get(PREF_SELECTED, ALL);
    }
}
