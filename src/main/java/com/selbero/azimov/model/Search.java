/*
 * Builds ranked SQLite search queries and wraps them in SqlCursorLoader instances for events,
 * indexes (the event_type table) and venues. Each public loader assembles its own projection,
 * joins and WHERE fragments; getLoader then normalises them and turns the typed text into per-word
 * scoring and OR terms. getSQLString wraps the table in a subquery that adds a numeric bonus
 * column. The raw text is bound through eight positional parameters, while words and filter values
 * are inlined as quoted literals. Results are sorted by bonus, then name, and capped by the
 * configured limit.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.enums.DataObjectStatus;
import com.selbero.azimov.model.table.VenueTable;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;

public class Search {
    private static final String TAG = "Search";

    /**
     * Gives one bound argument for the LIKE pattern, or two when a top filter is set, matching the
     * $1/$2 placeholders of selectionFromTopFilter. Example: "jazz" with -1 gives {"%jazz%"}.
     */
    private static String[] selectionArgsFromTopFilter(String query, int top_filter_ref) {
        // search types
        return top_filter_ref == -1L ? new String[] { "%" + query + "%"} : new String[] {"%" + query + "%", String.valueOf(top_filter_ref)};
    }

    /**
     * Doubles single quotes so the value can sit inside '...' in SQL text; O'Neil becomes O''Neil.
     */
    private static String escapeSqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    private static String joinSqlLiterals(String[] values) {
        String[] escaped = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            escaped[i] = escapeSqlLiteral(values[i]);
        }
        // Joined with ',' so the caller's surrounding quotes close the list: {"a","b"} becomes
        // a','b, which inside ('...') reads ('a','b').
        return TextUtils.join("','", escaped);
    }

    private static String selectionFromTopFilter(int top_filter_ref) {
        return top_filter_ref == -1L ? "search LIKE $1" : "search LIKE $1 AND top_filter_ref = $2";
    }

    /**
     * Adds 25 to the bonus for each word found in the name. %S upper-cases the word, and SQLite's
     * LIKE ignores case for ASCII letters.
     */
    public static String getQueryLike(String[] splitReplaced) {

        return getQueryOpt(splitReplaced,"LIKE('%%%S%%',name) *25 + ");
    }

    /**
     * Widens the WHERE so that a name containing any one word also matches. For example,
     * {"rock","band"} adds OR (name LIKE '%rock%') OR (name LIKE '%band%').
     */
    public static String getQueryOr(String[] splitReplaced) {
        return getQueryOpt(splitReplaced, " OR (name LIKE '%%%s%%')");
    }

    /**
     * Only multi-word input yields terms, and one-character words are skipped, as are the empty
     * strings left by repeated spaces. A single word returns "". In the template, %% becomes a
     * literal %.
     */
    public static String getQueryOpt(String[] splitReplaced, String strTmpl) {
        String tmp = "";
        if (splitReplaced.length > 1) {
            for (String word : splitReplaced) {
                if(word.length() > 1) {
                    tmp += String.format(strTmpl, word);
                }
            }
        }
        return tmp;
    }


    /**
     * Patterns bound to ?1..?8: exact name, starts with the word, word inside, ends with the word,
     * starts with, ends with, contains, and contains again for the search column. ?1 has no
     * wildcard, so it acts as a case-insensitive equality.
     */
    public static String[] getSQLParams(String query) {
        return new String[]{query, query + " %", "% " + query + " %", "% " + query, query + "%", "%" + query, "%" + query + "%", "%" + query + "%"};
    }

    public static String getSQLString(String table, String selWithComma, String extraJoin, String extraWhere, String orderBy, String queryLike, String queryOr, String addGroup) {

        // Search - prepared statement power bonuses for name
        String NAME_BONUS_EQUALS = "300"; // name equals query
        String NAME_BONUS_BETWEEN = "140"; // name starts with query as a separate word
        String NAME_BONUS_ANY = "120"; // query is a separate word inside name
        String NAME_BONUS_WORD_START = "80"; // name ends with query as a separate word
        String NAME_BONUS_NAME_START = "75"; // name starts with query
        String NAME_BONUS_NAME_MIDDLE = "50"; // name ends with query
        String NAME_BONUS_NAME_END = "25"; // query is found anywhere in name
        String SEARCH_KYWORDS_BONUS = "50"; // query is found anywhere in search keywords

        // LIKE(pattern, value) is 1 or 0, so each match adds its weight. Example: jazz against
        // "Jazz Night" matches ?2, ?5 and ?7, giving 140+75+25 = 240. queryLike ends in "+ " so
        // the trailing 0 closes the sum. The subquery keeps the table name as alias, so joins,
        // extraWhere (starting with AND after WHERE 1) and orderBy can use table.column.
        String query = "SELECT " +
                " " + selWithComma  +
                "bonus " +
                "FROM ( " +
                "SELECT *, " +
                "   LIKE(?1, name) * " + NAME_BONUS_EQUALS +" + " +
                "   LIKE(?2, name) * " + NAME_BONUS_BETWEEN +" + " +
                "   LIKE(?3, name) * " + NAME_BONUS_ANY +" + " +
                "   LIKE(?4, name) * " + NAME_BONUS_WORD_START + " + " +
                "   LIKE(?5, name) * " + NAME_BONUS_NAME_START + " + " +
                "   LIKE(?6, name) * " + NAME_BONUS_NAME_MIDDLE + " + " +
                "   LIKE(?7, name) * " + NAME_BONUS_NAME_END + " + " +
                "   LIKE(?8, IFNULL(search,'')) * "+ SEARCH_KYWORDS_BONUS +" +" +
                queryLike +
                " 0 AS bonus " +
                " FROM " + table +
                " WHERE ((name LIKE ?7) " +
                "   OR (search LIKE ?7) " + queryOr +
                " ) " +
                ") AS " + table + " " + extraJoin +

                // add only where as this function does not know if left join, inner join (or nested subqueries are used
                " WHERE 1 " + extraWhere + addGroup +
                " ORDER BY " +
                "bonus DESC, " +
                table + ".name COLLATE NOCASE ASC" + orderBy;

        // The limit is added only when the configured value parses to a non-negative integer; an
        // empty or non-numeric value leaves the results unbounded.
        String limit = CONFIG.searchResultsLimit();
        if (Util.hasValue(limit)) {
            int limitInt = MathUtil.parseInteger(limit, -1);
            if (limitInt > -1) {
                query += " LIMIT " + limitInt;
            }
        }

        return query;
    }

    /**
     * orderBy is appended after the name sort, so it must be empty or start with a comma. addGroup
     * is a column list that gets GROUP BY prepended.
     */
    private static SqlCursorLoader getLoader(Context context, String table, String query, String selWithComma,
            String extraJoin, String extraWhere, String addGroup, String orderBy) {

        SqliteDB db = Database.getDB();
        // Without a database the caller still gets a loader, one that returns no rows.
        if (db == null) {
            return SqlCursorLoader.emptyLoader(context);
        }

        // Empty text runs a query whose 0=1 condition matches nothing but still exposes an _id
        // column.
        if (TextUtils.isEmpty(query)) {
            return new SqlCursorLoader(context, db.getSQLiteDatabase(), table,
                    new String[] { "serial AS _id" }, "0=1", null, "name");
        }

        // words are inlined into the SQL, so quotes are escaped; the bound params use the raw query
        String[] split = query.trim().replaceAll("'", "''").split(" ");

        // Both fragments are empty for single-word input, leaving only the eight bound patterns.
        String queryLike = getQueryLike(split);

        String queryOr = getQueryOr(split);

        // Optional fragments become empty strings so that concatenation never inserts the text
        // null.
        selWithComma = !TextUtils.isEmpty(selWithComma) ? selWithComma + "," : "";

        extraWhere = !TextUtils.isEmpty(extraWhere) ? extraWhere : "";

        extraJoin = !TextUtils.isEmpty(extraJoin) ? extraJoin : "";

        addGroup = !TextUtils.isEmpty(addGroup) ? " GROUP BY " + addGroup : "";

        String query1 = getSQLString(table, selWithComma, extraJoin, extraWhere, orderBy, queryLike, queryOr, addGroup);

        // getSQLParams receives the raw, unescaped query, because bound values need no quoting.
        return new SqlCursorLoader(context, Database.getDB().getSQLiteDatabase(), query1, getSQLParams(query));

    }

    /**
     * The Allowed table check runs once, and the same flag drives the projection, joins and
     * filter. Rows are grouped by event.serial so each event appears once even when joins return
     * several rows for it. Ties are then ordered by start time.
     */
    public static SqlCursorLoader eventsLoader(Context context, String query, long topFilter, String filterName, String[] types) {
        boolean allowed = SqliteDB.tableExists(Database.getDB(), "Allowed");

        return Search.getLoader(context, "event",
                                query,
                    getExtraSelectEvent(allowed),
                    getExtraJoinEvent(filterName, allowed),
                    getExtraWhereEvent(filterName, types, allowed),
                    "event.serial",
                    ",event.time_start"
        );
    }

    /**
     * Every fragment starts with AND so it can follow WHERE 1.
     */
    public static String getExtraWhereEvent(String filterName, String[] types, boolean allowed) {
        String q = "";

        if (!TextUtils.isEmpty(filterName)) {
            // When the filter equals the header value from SEMANTICS, events with no category link
            // are kept as well.
            if (filterName.equals(SEMANTICS.searchEventHeaderM())) {
                q += " AND (event_event_category_links.group_name IS NULL OR event_event_category_links.group_name = '" + escapeSqlLiteral(filterName) +"')";
            } else {
                q += " AND event_event_category_links.group_name = '" + escapeSqlLiteral(filterName) + "'";
            }
        }

        if(allowed) {
            // The LEFT JOIN leaves allowed NULL for events with no Allowed row. Those events stay
            // visible; only the invisible status is excluded.
            q += " AND (allowed != "+ DataObjectStatus.invisible.getColumnValue() +" OR allowed IS NULL)";
        }

        if(CONFIG.searchFilterShowWhatson()) {
            q += " AND event.show_whatson = 1";
        }

        if (types != null && types.length > 0) {
            q += " AND event.details_display_type IN ('" + joinSqlLiterals(types) + "')";
        }

        return q;
    }

    /**
     * Provides join to use based on config. By default this is:
     * LEFT JOIN venue ON event.venue = venue.serial
     * LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial
     *
     * In addition when category colors are used, the event_event_category_links and event_category joins are added
     * @param allowed use allowed table
     * @return extra join to be used
     *
     */
    public static String getExtraJoinEvent(String filterName, boolean allowed) {
        String q;
        // When category colours are on, the category link is an inner JOIN, so events with no
        // category link drop out of the results.
        if (CONFIG.enableCategoryColorInSchedule()) {
            q =
                    " LEFT JOIN venue ON event.venue = venue.serial" +
                    " LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial" +
                    " JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial" +
                    " LEFT JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category";

        } else {
            q =
                    " LEFT JOIN venue ON event.venue = venue.serial" +
                    " LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial";
        }

        // Allowed rows are matched on id and type 'event'; their allowed column is what
        // getExtraSelectEvent and getExtraWhereEvent read.
        if(allowed) {
            q += " LEFT JOIN Allowed ON id = event.serial AND type = 'event'";
        }
        // The group_name conditions in getExtraWhereEvent refer to this unaliased link join, so
        // both calls must get the same filterName.
        if (!TextUtils.isEmpty(filterName)) {
            q += " LEFT JOIN event_event_category_links ON event.serial=event_event_category_links.event";
            q += " LEFT JOIN event_category ON event_category.serial=event_event_category_links.event_category";
        }
        return q;
    }

    /**
     * Appends allowed only when the Allowed table is joined, since the column comes from that
     * table.
     */
    public static String getExtraSelectEvent(boolean allowed) {
        String sel = Event.getProjectionEvents().columnsSql();
        if (allowed) {
            sel += ", allowed";
        }
        return sel;
    }

    /**
     * Passes empty include and exclude lists, so every display type is searched.
     */
    public static SqlCursorLoader indexesLoader(Context context, String query, int topFilter, String filterName) {
        return indexesLoader(context, query, topFilter, filterName, new String[]{}, new String[]{});
    }

    /**
     * Config join and where fragments come first. Category links are always joined so that
     * filterName can test group_name.
     */
    public static SqlCursorLoader indexesLoader(Context context, String query, long topFilter, String filterName, String[] exclude, String[] include) {
        String proj = Index.getProjectionIndex().columnsSql();
        String extraJoin = CONFIG.searchIndexExtraJoin();
        String extraWhere = CONFIG.searchIndexExtraWhere();
        // index category
        extraJoin += " LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type";
        extraJoin += " LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category";
        // As with events, the header value also keeps entries that have no category link.
        if (!TextUtils.isEmpty(filterName)) {
            if (filterName.equals(SEMANTICS.searchIndexHeaderM())) {
                extraWhere = extraWhere + " AND (event_type_event_type_category_links.group_name IS NULL";
                extraWhere += " OR event_type_event_type_category_links.group_name = '" + escapeSqlLiteral(filterName) + "')";
            } else {
                extraWhere += " AND " + "event_type_event_type_category_links.group_name = '" + escapeSqlLiteral(filterName) + "'";
            }
        }

        // Both lists may apply; a type listed in both is filtered out.
        if (exclude != null && exclude.length > 0) {
            extraWhere += " AND event_type.details_display_type NOT IN ('" + joinSqlLiterals(exclude) + "')";
        }
        if (include != null && include.length > 0) {
            extraWhere += " AND event_type.details_display_type IN ('" + joinSqlLiterals(include) + "')";
        }



        // Grouped by event_type.serial, with nothing sorted after bonus and name.
        return Search.getLoader(context, "event_type", query, proj, extraJoin, extraWhere, "event_type.serial", "");
    }

    /**
     * Limits results to what's-on venues and allows every display type.
     */
    public static SqlCursorLoader venuesLoader(Context context, String filter, String query_group, String query) {
        return venuesLoader(context, filter, query_group, query, true, new String[0]);
    }

    public static SqlCursorLoader venuesLoader(Context context, String filter, String query_group, String query, boolean onlyShowWhatson, String[] allowedContentTypes) {
        // query_group adds extra selected columns after the _id alias.
        String selection = !TextUtils.isEmpty(query_group) ? "venue.serial as _id,"+query_group : "venue.serial as _id";
        String where = "";

        // The show_whatson filter is used only when config enables it, the caller asks for it and
        // the venue table has the column.
        if (CONFIG.searchFilterShowWhatson() && onlyShowWhatson && SqliteDB.fieldExists(Database.getDB(), "venue", "show_whatson")) {
            where = " AND show_whatson = 1";
        }

        if (allowedContentTypes != null && allowedContentTypes.length > 0) {
            where += " AND "+ VenueTable.VenueColumns.T_DETAILS_DISPLAY_TYPE+" IN ('" + joinSqlLiterals(allowedContentTypes) + "')";
        }

        // filter is passed as the join fragment, and no GROUP BY is added.
        return Search.getLoader(context, "venue", query, selection, filter, where, null, "");
    }
}
