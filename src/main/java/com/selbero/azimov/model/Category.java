package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

/**
 * A category of data objects, stored in its own table of the schedule database.
 */
public class Category extends DataObject {
    private final String mTableName;
    protected int top_filter_ref_;

    public Category(String tableName, long serial) {
        super(serial);
        mTableName = tableName;
    }

    @Override
    public String getTableName() {
        return mTableName;
    }

    @Override
    protected void do_hydrate() {
        mName = getString(KEY_NAME);
    }

    /**
     * @return true if other categories of the table have this one as their parent
     */
    public boolean hasChildren(Context context) {
        return Database.getDB().getLong(getTableName(), "COUNT(1)", "parent_ref = ?",
                new String[]{String.valueOf(mSerial)}, null, null, null, 0) > 0;
    }

    /**
     * @return the serials of the leaf categories (categories without children) under this category; under
     * all the categories for the root (serial 0 or -1)
     */
    public Set<Long> getLeavesCategories(Context context) {
        String table = getTableName();
        String top = mSerial > 0 ? "parent_ref = " + mSerial : "(parent_ref IS NULL OR parent_ref = 0)";
        Set<Long> leaves = new HashSet<>();
        try (Cursor c = Database.getDB().query("WITH RECURSIVE sub(serial) AS ("
                + " SELECT serial FROM " + table + " WHERE " + top
                + " UNION SELECT c.serial FROM " + table + " c JOIN sub ON c.parent_ref = sub.serial)"
                + " SELECT serial FROM sub WHERE serial NOT IN"
                + " (SELECT parent_ref FROM " + table + " WHERE parent_ref IS NOT NULL)")) {
            while (c.moveToNext()) {
                leaves.add(c.getLong(0));
            }
        }
        return leaves;
    }

    /**
     * @return the name of the category with the serial in the table, or null
     */
    public static String getName(String tableName, long serial) {
        return Database.getDB().getString(tableName, KEY_NAME, KEY_SERIAL + " = ?",
                new String[]{String.valueOf(serial)}, null, null, null, null);
    }

    /**
     * @return the serial of the parent of the category with the serial in the table, 0 if it has none
     */
    public static long getParentSerial(String tableName, long serial) {
        return Database.getDB().getLong(tableName, "parent_ref", KEY_SERIAL + " = ?",
                new String[]{String.valueOf(serial)}, null, null, null, 0);
    }
}
