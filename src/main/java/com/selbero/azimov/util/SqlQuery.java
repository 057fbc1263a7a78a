/*
 * Holds a SQL string together with its positional selection arguments, for use by SqlCursorLoader
 * through getSql and getSqlArgs. A query is built either by appending fragments and args to a
 * SqlQuery directly, or through the nested Builder. The Builder collects SELECT parts and WHERE
 * arguments, then assembles them in a fixed clause order in build. build hands its own argument
 * list to the private constructor rather than a copy.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An object representing a SQL + SELECTION ARGUMENTS query
 *
 */
public class SqlQuery {

    private StringBuilder sqlString;
    private ArrayList<String> sqlArgsString;

    public SqlQuery() {
        this("");
    }

    public SqlQuery(String query) {
        sqlString = new StringBuilder(query);
        sqlArgsString = new ArrayList<>();
    }

    /**
     * Keeps the given builder and list without copying; since Builder.build passes its mWhereArgs,
     * further appendWhere calls with args on that builder also change this query's args.
     */
    private SqlQuery(StringBuilder sql, ArrayList<String> args) {
        sqlString = sql;
        sqlArgsString = args;
    }

    public SqlQuery sqlAppend(String str) {
        // The trailing space keeps fragments apart: sqlAppend("SELECT *").sqlAppend("FROM t")
        // gives "SELECT * FROM t ".
        sqlString.append(str).append(" ");
        return this;
    }

    /**
     * Returns void, unlike sqlAppend, so it cannot be chained; String.format uses the default
     * locale, which can change how numbers are written.
     */
    public void sqlAppendFormat(String format, Object... str) {
        sqlAppend(String.format(format, str));
    }

    public String getSql() {
        return sqlString.toString();
    }

    public void sqlArgsAppend(String arg) {
        sqlArgsString.add(arg);
    }

    public String[] getSqlArgs() {
        // Returns a new array on each call, so changing it does not alter the stored args.
        return sqlArgsString.toArray(new String[sqlArgsString.size()]);
    }

    @Override
    public String toString() {
        return "SQL: "+getSql()+"\n"+"Args: "+Arrays.toString(getSqlArgs());
    }

    /**
     * A SqlQuery builder
     */
    public static class Builder {

        /**
         * If setTables is never called, build emits "FROM " with nothing after it.
         */
        private String mTables = "";
        private boolean mDistinct = false;

        private String[] mProjection = null;

        /**
         * Stays null until the first appendWhere, which is how build knows to omit WHERE entirely.
         */
        private StringBuilder mWhereClause = null;
        private ArrayList<String> mWhereArgs = new ArrayList<>();

        private String mLimit = null;
        private String mGroupBy = null;
        private String mHaving = null;

        private String mOrderBy = null;

        public Builder setDistinct(boolean distinct) {
            mDistinct = distinct;

            return this;
        }

        public Builder setTables(String tables) {
            mTables = tables;

            return this;
        }

        /**
         * Append a segment to the WHERE clause.
         *
         * @param inWhere The WHERE expression including ?'s for substitutions
         * @return This builder instance
         */
        public Builder appendWhere(CharSequence inWhere) {

            // Segments are concatenated with no separator: appendWhere("a = ?") then
            // appendWhere("b = ?") gives "a = ?b = ?", so callers must include AND or OR
            // themselves.
            if (mWhereClause == null) {
                mWhereClause = new StringBuilder(inWhere.length());
            }

            mWhereClause.append(inWhere);

            return this;
        }

        /**
         * Append a segment to the WHERE clause.
         *
         * @param inWhere The WHERE clause (including ?'s for substitutions)
         * @param selectArgs The arguments for the given WHERE clause
         * @return This builder instance
         */
        public Builder appendWhere(CharSequence inWhere, Object... selectArgs) {
            appendWhere(inWhere);

            // Each arg is stored as String.valueOf(arg), so a null element becomes the text
            // "null"; args must be added in the same order as their ?'s.
            if (selectArgs != null && selectArgs.length > 0) {
                for (Object arg : selectArgs) {
                    mWhereArgs.add(String.valueOf(arg));
                }
            }

            return this;
        }

        public Builder setProjection(String[] projectionIn) {
            mProjection = projectionIn;

            return this;
        }

        public Builder limit(int limit) {
            mLimit = String.valueOf(limit);
            return this;
        }

        public Builder groupBy(String groupBy) {
            mGroupBy = groupBy;
            return this;
        }

        public Builder having(String having) {
            mHaving = having;
            return this;
        }

        public Builder orderBy(String orderBy) {
            mOrderBy = orderBy;
            return this;
        }

        public SqlQuery build() {

            // Rejects HAVING without GROUP BY before building anything.
            if (TextUtils.isEmpty(mGroupBy) && !TextUtils.isEmpty(mHaving)) {
                throw new IllegalArgumentException(
                        "HAVING clause without a GROUP BY");
            }

            // Example: setTables("t"), setProjection({"a","b"}), appendWhere("a = ?", 1),
            // orderBy("b") and limit(5) give "SELECT a, b FROM t WHERE a = ? ORDER BY b LIMIT 5"
            // with args ["1"].
            StringBuilder query = new StringBuilder();

            query.append("SELECT ");
            if (mDistinct) {
                query.append("DISTINCT ");
            }
            if (mProjection != null && mProjection.length > 0) {
                appendColumns(query, mProjection);
            } else {
                query.append("* ");
            }
            query.append("FROM ");
            query.append(mTables);
            if (mWhereClause != null) {
                appendClause(query, " WHERE ", mWhereClause.toString());
            }
            appendClause(query, " GROUP BY ", mGroupBy);
            appendClause(query, " HAVING ", mHaving);
            appendClause(query, " ORDER BY ", mOrderBy);
            appendClause(query, " LIMIT ", mLimit);

            return new SqlQuery(query,mWhereArgs);
        }

        private void appendClause(StringBuilder s, String name, String clause) {
            // Null or empty clauses are skipped, so unset GROUP BY, HAVING, ORDER BY and LIMIT
            // leave no trace in the SQL.
            if (!TextUtils.isEmpty(clause)) {
                s.append(name);
                s.append(clause);
            }
        }

        private void appendColumns(StringBuilder s, String[] columns) {
            int n = columns.length;

            for (int i = 0; i < n; i++) {
                String column = columns[i];

                // Null and empty entries are left out of the column list.
                if (column != null && !TextUtils.isEmpty(column)) {
                    if (i > 0) {
                        s.append(", ");
                    }
                    s.append(column);
                }
            }
            // The trailing space separates the last column from the "FROM " that build appends
            // next.
            s.append(" ");
        }
    }
}
