package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

/**
 * The action links of a navigation page (its feature tiles), read from the event database: the links
 * (<code>action_link</code>) of a page, optionally under a parent link, grouped in sections
 * (<code>action_link_section</code>) and shown on the devices that their <code>device</code> names
 * (none: all; <code>phone</code>, <code>tablet</code>, or either with <code>_landscape</code> or
 * <code>_portrait</code>).
 */
public final class ActionLink {
    public static final String TABLE_NAME = "action_link";
    public static final String SECTIONS_TABLE_NAME = "action_link_section";

    private ActionLink() {
    }

    /**
     * @return the sections (serial, title) that hold the links of the page under the parent, in their order
     * (serial 0 for links in no section), or null when the event has no action links
     */
    public static Cursor getSectionsCursor(String parentRef, String navigationPageRef, boolean isTablet, boolean isLandscape) {
        SqliteDB db = Database.getDB();
        if (!SqliteDB.tableExists(db, TABLE_NAME)) {
            return null;
        }
        SqlQuery q = new SqlQuery("SELECT COALESCE(link.section_ref, 0) AS section, section.title FROM " + TABLE_NAME + " AS link");
        q.sqlAppend(" LEFT JOIN " + SECTIONS_TABLE_NAME + " AS section ON section.serial = link.section_ref");
        q.sqlAppend(" WHERE COALESCE(link.parent_ref, 0) = CAST(? AS INTEGER) AND COALESCE(link.navigation_page_ref, 0) = CAST(? AS INTEGER)");
        q.sqlArgsAppend(parentRef == null ? "0" : parentRef);
        q.sqlArgsAppend(navigationPageRef);
        appendDevice(q, "link", isTablet, isLandscape);
        q.sqlAppend(" GROUP BY section ORDER BY MIN(COALESCE(section.sort_order, 0))");
        return db.query(q);
    }

    /**
     * @return the display types of the page's links (a <code>row</code> is a row of feature tiles), or null
     * when the event has no action links
     */
    public static Cursor getActionTypeCursor(String navigationPageRef, boolean isTablet, boolean isLandscape) {
        SqliteDB db = Database.getDB();
        if (!SqliteDB.tableExists(db, TABLE_NAME)) {
            return null;
        }
        SqlQuery q = new SqlQuery("SELECT DISTINCT COALESCE(link.type, '') FROM " + TABLE_NAME + " AS link");
        q.sqlAppend(" WHERE COALESCE(link.navigation_page_ref, 0) = CAST(? AS INTEGER)");
        q.sqlArgsAppend(navigationPageRef);
        appendDevice(q, "link", isTablet, isLandscape);
        return db.query(q);
    }

    /**
     * @return the loader of the links of one section of the page under the parent, in their order
     */
    public static SqlCursorLoader getLinksCursorLoader(Context context, String sectionRef, String parentRef,
                                                       String navigationPageRef, boolean isTablet, boolean isLandscape) {
        SqlQuery q = new SqlQuery("SELECT link.serial AS _id, link.title, link.subtitle, link.icon_url, link.link_url,"
                + " COALESCE(link.enabled, 1) AS enabled FROM " + TABLE_NAME + " AS link");
        q.sqlAppend(" WHERE COALESCE(link.section_ref, 0) = CAST(? AS INTEGER) AND COALESCE(link.parent_ref, 0) = CAST(? AS INTEGER)"
                + " AND COALESCE(link.navigation_page_ref, 0) = CAST(? AS INTEGER)");
        q.sqlArgsAppend(sectionRef == null ? "0" : sectionRef);
        q.sqlArgsAppend(parentRef == null ? "0" : parentRef);
        q.sqlArgsAppend(navigationPageRef);
        appendDevice(q, "link", isTablet, isLandscape);
        q.sqlAppend(" ORDER BY link.sort_order");
        return new SqlCursorLoader(context, q);
    }

    private static void appendDevice(SqlQuery q, String table, boolean isTablet, boolean isLandscape) {
        String device = isTablet ? "tablet" : "phone";
        q.sqlAppend(" AND (" + table + ".device IS NULL OR " + table + ".device IN ('', ?, ?))");
        q.sqlArgsAppend(device);
        q.sqlArgsAppend(device + (isLandscape ? "_landscape" : "_portrait"));
    }
}
