package com.selbero.azimov.model.userData;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Base of the tables of the user database.
 */
public abstract class UserDataBase {

    /**
     * @return the (writable) user database
     */
    public static SQLiteDatabase getDb() {
        return UserData.getInstance().getdb();
    }

    /**
     * A query of the columns of a table of the user database:
     * {@code Query.with(table, columns).where(selection).whereArgs(args).getCursor()}.
     */
    protected static class Query {
        private final String mTable;
        private final String[] mColumns;
        private String mWhere;
        private String[] mWhereArgs;

        private Query(String table, String[] columns) {
            mTable = table;
            mColumns = columns;
        }

        public static Query with(String table, String[] columns) {
            return new Query(table, columns);
        }

        public Query where(String where) {
            mWhere = where;
            return this;
        }

        public Query whereArgs(String[] whereArgs) {
            mWhereArgs = whereArgs;
            return this;
        }

        public Cursor getCursor() {
            return getDb().query(mTable, mColumns, mWhere, mWhereArgs, null, null, null);
        }
    }
}
