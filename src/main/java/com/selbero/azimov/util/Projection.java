package com.selbero.azimov.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered columns of a SELECT. A column is an SQL expression, optionally followed by its
 * alias ("event.serial _id", "(...) AS video_link"); {@link #index(String)} finds a column by its
 * expression or alias, which is its index in the cursor of the query.
 */
public class Projection {
    private final List<String> mColumns = new ArrayList<>();

    public Projection(String... columns) {
        for (String column : columns) {
            addColumn(column);
        }
    }

    /**
     * Adds the column, unless the projection already has it.
     */
    public void addColumn(String column) {
        if (!mColumns.contains(column)) {
            mColumns.add(column);
        }
    }

    /**
     * @return the position of the column with the given expression or alias, -1 if there is none
     */
    public int index(String name) {
        for (int i = 0; i < mColumns.size(); i++) {
            String column = mColumns.get(i);
            if (column.equals(name) || alias(column).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the columns joined for a SELECT
     */
    public String columnsSql() {
        return TextUtils.join(", ", mColumns);
    }

    public String[] columnsSqlArray() {
        return mColumns.toArray(new String[0]);
    }

    /**
     * @return the name the column gets in a cursor: its last word, without quotes and table name
     */
    private static String alias(String column) {
        String alias = column.substring(column.lastIndexOf(' ') + 1);
        alias = alias.substring(alias.lastIndexOf('.') + 1);
        return alias.replace("'", "").replace("\"", "");
    }
}
