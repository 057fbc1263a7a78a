package com.selbero.azimov.model;

import android.database.Cursor;

import com.pritelor.screen.intro.IntroType;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An intro page of the event, read from the event database (<code>intro</code>): its title, description, action
 * texts, type ({@link IntroType}: plain, login, push, location, bluetooth) and order, on one of the places where
 * intros show ({@link IntroPage}). A page that has been shown is remembered in the event's preferences and
 * not shown again.
 */
public class Intro implements Serializable {
    public static final String TABLE_NAME = "intro";
    private static final String PREF_SHOWN = "intro_shown_";

    /**
     * Where intro pages show: the first start, before the main activity
     */
    public enum IntroPage {
        LOADER("loader");

        private final String name;

        IntroPage(String name) {
            this.name = name;
        }
    }

    private final long serial;
    private final String title;
    private final String description;
    private final String actionText;
    private final String actionSkipText;
    private final String type;
    private final int sortOrder;
    private final boolean mandatory;

    private Intro(Cursor c) {
        serial = c.getLong(0);
        title = c.getString(1);
        description = c.getString(2);
        actionText = c.getString(3);
        actionSkipText = c.getString(4);
        type = c.getString(5);
        sortOrder = c.getInt(6);
        mandatory = c.getInt(7) != 0;
    }

    /**
     * @return the intro pages of the place that have not been shown yet, in their order (none when the event
     * has no intro pages)
     */
    public static List<Intro> getIntrosForPage(IntroPage page) {
        List<Intro> intros = new ArrayList<>();
        SqliteDB db = Database.getDB();
        if (db == null || !SqliteDB.tableExists(db, TABLE_NAME)) {
            return intros;
        }
        SqlQuery q = new SqlQuery("SELECT serial, title, description, action_text, action_skip_text, type,"
                + " COALESCE(sort_order, 0), COALESCE(mandatory, 0) FROM " + TABLE_NAME + " WHERE page = ? ORDER BY sort_order");
        q.sqlArgsAppend(page.name);
        try (Cursor c = db.query(q)) {
            while (c != null && c.moveToNext()) {
                Intro intro = new Intro(c);
                if (!Prefs.getInstance().get(PREF_SHOWN + intro.serial, false)) {
                    intros.add(intro);
                }
            }
        }
        return intros;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the text of the page's action button, null for the default
     */
    public String getActionText() {
        return actionText;
    }

    /**
     * @return the text of the button that skips the page, null for the arrow
     */
    public String getActionSkipText() {
        return actionSkipText;
    }

    public IntroType getIntroType() {
        return IntroType.Companion.of(type == null ? "plain" : type);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * @return whether the page must be answered before the intro goes on
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Remembers that the page has been shown, so that it does not show again
     */
    public void setHasBeenShown() {
        Prefs.getInstance().put(PREF_SHOWN + serial, true);
    }
}
