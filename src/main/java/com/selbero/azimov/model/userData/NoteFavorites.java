/*
 * Stores the user's notes and ratings for event-scoped elements in a SQLCipher table, one row per
 * element type and serial, with every row tagged by the app's event code in the pid column. Edits
 * from the UI go through saveEditedNote, which inserts or updates, marks the row unsynchronised
 * and posts OnNoteChanged on the bus. Server data arrives through addNoteFromSync, which writes
 * rows already marked synchronised. An upload reads pending rows with getUnSynchronised and then
 * marks them done by id with setSynchronised. Read helpers build serial lists for other favorites'
 * loaders, a combined notes cursor, a count and an email export.
 */
package com.selbero.azimov.model.userData;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.util.DataObjectUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.Util;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Handles Notes and Rating ( Within notes table )
 */
public class NoteFavorites extends UserDataBase {

    public static final String TABLE_NAME = "NoteFavorites";

    public static final String COL_ID = "_id";
    public static final String COL_PID = "pid";
    /**
     * Values used in this class are "event", "event_type", "attendee" and "venue"; most queries
     * compare it with IS, so a null type matches only null-type rows.
     */
    public static final String COL_TYPE = "type"; // to be able to
    // determine to which
    // element type links
    public static final String COL_TEXT = "note";
    public static final String COL_RATING = "rating";
    public static final String COL_TIMESTAMP = "timestamp";
    /**
     * Type, serial and pid together identify a note. The schema has no unique constraint on them,
     * so saveEditedNote and addNoteFromSync look a row up before choosing between insert and
     * update.
     */
    public static final String COL_SERIAL = "serial"; // For existing
    // elements
    // which
    // note
    // applies
    // to.
    public static final String COL_ACTIVE = "active";

    /**
     * 0 means a local change is waiting to be uploaded. saveEditedNote's update sets it back to 0,
     * while addNoteFromSync and setSynchronised set it to 1.
     */
    public static final String COL_SYNCHRONISED = "synchronised";

    /**
     * On insert, timestamp falls back to CURRENT_TIMESTAMP, active to 1 and synchronised to 0, so
     * a new row from saveEditedNote starts out pending upload. Rating has no default, so a row
     * inserted without one holds null.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " //
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //
            + COL_SERIAL + " INTEGER, " //
            + COL_PID + " TEXT, " //
            + COL_TYPE + " TEXT, " //
            + COL_TEXT + " TEXT, " //
            + COL_RATING + " FLOAT, " //
            + COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " //
            + COL_ACTIVE + " INTEGER DEFAULT(1), " //
            + COL_SYNCHRONISED + " INTEGER DEFAULT(0) );";

    // ===============================================================================
    // CONSTANTS
    // ===============================================================================

    private static final String TAG = "NoteFavorites";

    // ===============================================================================
    // INNER CLASSES
    // ===============================================================================
    public static class Note {
        public String type = "";
        /**
         * -1 marks an unset serial; loadNote and exportAllNotes fill it from the row.
         */
        public long serial = -1;
        public String text = "";
        public float rating = 0;
        /**
         * Only loadNote sets this; notes built by exportAllNotes keep it null.
         */
        public Date date;

        @Override
        public String toString() { //
            // Text is cut to its first 15 characters, so a 40-character note shows only its first
            // 15 here.
            return type + " " + serial + " " //
                    + DateUtil.getDatetimeAsUtcIsoString(date) + " " //
                    + text.substring(0, Math.min(text.length(), 15));
        }
    }

    // ===============================================================================
    // METHODS
    // ===============================================================================


    /**
     * Gets the event code.
     *
     * @return the event code
     */
    private static String getEventCode() {

        // Every row and query is scoped by this code; a null or empty result becomes "", so a
        // non-null value is always bound or stored.
        String eventCode = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
        if (TextUtils.isEmpty(eventCode)) {
            eventCode = "";
        }

        return eventCode;

    }

    /**
     * Saves a note edited by the user for the current event, creating the row only when there is
     * something to keep and otherwise overwriting the existing row.
     */
    public static void saveEditedNote(String noteType, long noteSerial, String noteText, float noteRating) {

        SQLiteDatabase db = NoteFavorites.getDb();
        // Without a database the method only logs and returns, so no event is posted.
        if (db == null) {
            Log.d(TAG, "Error Opening Database");
            return;
        }

        if (noteText == null) {
            noteText = "";
        }

        // Trimming makes text made only of whitespace count as empty in the insert check below.
        noteText = noteText.trim();

        boolean noteCommitted = false;
        // Inactive rows are found too, so editing a previously deactivated note updates and
        // reactivates it rather than adding a second row.
        Note note = NoteFavorites.loadNote(noteType, noteSerial);

        if (note == null) { // Not in db yet

            // No note text or rating. No insert.
            if (!TextUtils.isEmpty(noteText) || noteRating > 0) {

                // Timestamp and synchronised are left out so the column defaults apply, which
                // marks the new row as pending upload.
                ContentValues values = new ContentValues();
                values.put(COL_TYPE, noteType);
                values.put(COL_SERIAL, noteSerial);
                values.put(COL_PID, NoteFavorites.getEventCode());
                values.put(COL_TEXT, noteText);
                values.put(COL_RATING, noteRating);
                values.put(COL_ACTIVE, 1);

                try {
                    db.insert(NoteFavorites.TABLE_NAME, null, values);
                    noteCommitted = true;
                } catch (SQLException e) {
                    Log.d(TAG, "saveEditedNote: " + e.getMessage());
                }
            }

        } else { // Note exist .. update entry

            // An existing row is always overwritten, even with empty text and rating 0; it stays
            // active but the non-empty filters used by the read queries then skip it.
            ContentValues values = new ContentValues();
            values.put(COL_TEXT, noteText);
            values.put(COL_RATING, noteRating);

            values.put(COL_SYNCHRONISED, 0); // Needs to be synchronised

            // The update path stores the time as a UTC ISO string, whereas the insert path relies
            // on the SQL default.
            values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(new Date()));
            values.put(COL_ACTIVE, 1);
            try {
                // The WHERE clause matches the one loadNote uses (IS for type), so the row that
                // was found is the row that gets updated.
                long i = db.update(NoteFavorites.TABLE_NAME, //
                        values, //
                        COL_PID + " = ? AND " + COL_TYPE + " IS ? AND " + COL_SERIAL + " = ?", new String[]{ //
                                        NoteFavorites.getEventCode(), //
                                        noteType, //
                                        String.valueOf(noteSerial) //
                                }
                );

                Log.d(TAG, "Update status " + i);
                noteCommitted = true;
            } catch (IllegalStateException | SQLException e) {
                Log.d(TAG, "saveEditedNote: " + e.getMessage());
            }

        }

        // The event is posted only when no exception was raised by the insert or update.
        if (noteCommitted) { // Post event for UI to reload if needed
            BusProvider.post(new OnNoteChanged());
        }
    }


    /**
     * Marker posted through BusProvider after a note is saved; it carries no data, so listeners
     * must reload what they show.
     */
    public static class OnNoteChanged {
    }

    /**
     * Adds a user note from a sync update - will overwrite if existing - sets
     * the active state to the given value
     *
     * @param type     the type
     * @param serial   the serial
     * @param text     the text
     * @param active   the active state
     * @param lastMod  the last mod
     */
    public static void addNoteFromSync(String type, long serial, String text, int active, String lastMod) {

        // Rating is never written here, so an update keeps the local rating and a fresh insert
        // leaves it null. Such a row then counts as non-empty only through its text.
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED, 1);
        values.put(COL_ACTIVE, active);
        values.put(COL_TEXT, text);

        // A missing modification time becomes now. A given one is parsed as ISO 8601 and rewritten
        // in the same UTC ISO form that saveEditedNote stores.
        if (lastMod == null) {
            lastMod = DateUtil.getDatetimeAsUtcIsoString(new Date());
        } else {
            lastMod = DateUtil.getDatetimeAsUtcIsoString(DateUtil.datetimeFromIso8601(lastMod));
        }
        values.put(COL_TIMESTAMP, lastMod);

        // The same lookup saveEditedNote uses decides between insert and update.
        Note note = loadNote(type, serial);

        if (note == null) { // Not in db yet

            values.put(COL_TYPE, type);
            values.put(COL_SERIAL, serial);
            values.put(COL_PID, NoteFavorites.getEventCode());

            NoteFavorites.getDb().insert(NoteFavorites.TABLE_NAME, null, values);
        } else { // Note exist.. update local value with synced values
            // Uses '=' for type rather than IS; for a non-null type both match the same rows.
            NoteFavorites.getDb().update(NoteFavorites.TABLE_NAME, //
                    values, //
                    COL_TYPE + " = ? AND " + COL_SERIAL + " = ? AND " + COL_PID + " = ?", //
                    new String[]{type, Long.toString(serial), getEventCode()});
        }
    }

    /**
     * Loads a note with a specific type and serial
     *
     * @param type   the type
     * @param serial the serial
     * @return the note
     */
    public static Note loadNote(String type, long serial) {
        Note note = null;
        // If several rows share type, serial and pid, only the first one returned is read. The
        // result is null when there is no row, whatever the active flag says.
        Cursor cursor = NoteFavorites.getDb().query(NoteFavorites.TABLE_NAME, new String[]{COL_TEXT, COL_RATING,
                        COL_TIMESTAMP}, //
                COL_PID + " = ? AND " + COL_TYPE + " IS ? AND " + COL_SERIAL + " = ?", //
                new String[]{NoteFavorites.getEventCode(), type, String.valueOf(serial)}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                note = new Note();
                note.type = type;
                note.serial = serial;
                note.text = cursor.getString(cursor.getColumnIndexOrThrow(COL_TEXT));
                note.rating = cursor.getFloat(cursor.getColumnIndexOrThrow(COL_RATING));
                // The stored value is either the SQL default written on insert or the ISO string
                // written by an update.
                note.date = DateUtil.datetime_from_utc(cursor.getString(cursor.getColumnIndexOrThrow(COL_TIMESTAMP)));
            }

            cursor.close();
        }
        return note;
    }

    /**
     * Gets the events notes cursor loader ordered by "event date"
     *
     * @param activity   the activity
     * @param columns    the columns
     * @return the events notes by date cursor loader
     */
    public static SqlCursorLoader getEventsNotesByDateCursorLoader(Context activity, String[] columns) {
        // Hands EventFavorites the comma list of serials that have active, non-empty "event" notes
        // for this event.
        return EventFavorites.getEventsOrderByDateCursorLoader(activity, NoteFavorites.getActiveNotesSerialCSV("event"),
                columns);
    }

    /**
     * Gets the indexes notes cursor loader.
     *
     * @param activity   the activity
     * @param columns    the columns
     * @return the indexes notes cursor loader
     */
    public static SqlCursorLoader getIndexesNotesCursorLoader(Context activity, String[] columns) {
        // Same as above for "event_type" notes, which back the index list.
        return IndexFavorites.getIndexesCursorLoader(activity, NoteFavorites.getActiveNotesSerialCSV("event_type"),
                columns);
    }

    /**
     * Gets the attendees notes cursor loader.
     *
     * @param activity   the activity
     * @param columns    the columns
     * @return the attendees notes cursor loader
     */
    public static SqlCursorLoader getAttendeesNotesCursorLoader(Context activity, String[] columns) {
        // Same as above for "attendee" notes.
        return Attendee.getAttendeesCursorLoader(activity, NoteFavorites.getActiveNotesSerialCSV("attendee"), columns);
    }

    /**
     * Gets the venues notes cursor loader.
     *
     * @param activity   the activity
     * @param columns    the columns
     * @return the venues notes cursor loader
     */
    public static SqlCursorLoader getVenuesNotesCursorLoader(Context activity, String[] columns) {
        // Same as above for "venue" notes.
        return VenueFavorites.getVenuesForTypesCursorLoader(activity,
                NoteFavorites.getActiveNotesSerialCSV("venue"), columns);
    }

    /**
     * Gets the active notes serial comma separated for a specific type
     *
     * @param type the type
     * @return the active notes serial CSV
     */
    public static String getActiveNotesSerialCSV(String type) {

        // A row qualifies when it is active, belongs to this event and type, and has text or a
        // positive rating. length(rating) is null for a null rating, so such rows fail that
        // branch; a rating of 3.5 gives "3.5", length 3, and passes.
        Cursor cursor = NoteFavorites.getDb().query(NoteFavorites.TABLE_NAME, //
                new String[]{COL_SERIAL},

                COL_PID + " = ? AND " + COL_ACTIVE + " = 1 AND " + COL_TYPE
                        + " IS ? AND (" + " length(" + COL_TEXT + ")>0"
                        + " OR" + " ( " + COL_RATING + ">0"
                        + " AND length(" + COL_RATING + ")>0"
                        + " ) "
                        + ") ", new String[]{NoteFavorites.getEventCode(), type}, null, null, null);

        // Builds a list such as "12,15,20", or an empty string when no row qualifies.
        StringBuilder s = new StringBuilder();

        while (cursor.moveToNext()) {
            if (s.length() != 0) {
                s.append(",");
            }
            s.append(cursor.getString(0));
        }

        cursor.close();
        return s.toString();
    }


    /**
     * Gets the notes cursor, optionally also fetches empty notes..
     *
     * @param activity            the activity
     * @param includeEmpty        Include entries with no ratings or text
     * @param unsynchronisedOnly  Include only entries not yet synchronised
     * @return the notes cursor
     */
    public static Cursor getNotesCursor(Context activity, boolean includeEmpty, boolean unsynchronisedOnly) {
        // Builds one raw SQL statement that is a UNION of single-row SELECTs, one per qualifying
        // note. Event and venue notes are kept only if their element still exists, and index notes
        // only if their event_type row exists. Each index row gets its category name and sort
        // order attached.
        SQLiteDatabase db = NoteFavorites.getDb();

        // The event code is inlined into raw SQL, so it is escaped with sqlEscapeString. The same
        // filter is appended both to the pre-queries and to every generated SELECT.
        String noteArgs = " AND " + COL_ACTIVE + " =1"
                + " AND " + COL_PID + " = " + DatabaseUtils.sqlEscapeString(NoteFavorites.getEventCode()) + " ";

        // Same non-empty rule as getActiveNotesSerialCSV.
        if (!includeEmpty) {
            noteArgs += " AND "
                    + " ( " + " length(" + COL_TEXT + ")>0 "
                    + "OR (" + " " + COL_RATING + " >0 AND length(" + COL_RATING + ")>0 " + ")"
                    + ") "; // Remove empty rows
        }

        if (unsynchronisedOnly) {
            noteArgs += " AND " + COL_SYNCHRONISED + " = 0";
        }

        // An empty statement means no SELECT has been added yet; this decides between a leading
        // "SELECT" and " UNION SELECT".
        String statement = "";

        Cursor noteCursor;

        { // Event Preparation
            Cursor temp = NoteFavorites.getDb().query(NoteFavorites.TABLE_NAME, //
                    new String[]{COL_SERIAL},

                    COL_TYPE + " IS ? " + noteArgs, //
                    new String[]{"event"}, null, null, null);

            while (temp.moveToNext()) {
                Long serial = temp.getLong(temp.getColumnIndexOrThrow(COL_SERIAL));

                // only include notes whose event still exists
                Cursor eventCursor = Database.getDB().select("event", new String[]{}, //
                        "serial = ? ", //
                        new String[]{String.valueOf(serial)}, null, null, null);

                // One SELECT is added per event row found for the serial, so a note whose event is
                // gone adds none. Repeats would produce identical rows, which UNION removes.
                while (eventCursor.moveToNext()) {

                    if (TextUtils.isEmpty(statement)) {
                        statement += "SELECT";
                    } else {
                        statement += " UNION" + " SELECT";
                    }
                    // The two empty columns give this branch the same column count as the index
                    // branch, which carries real category values; UNION requires equal counts.
                    statement += " *, "//
                            + " '' AS event_type_category, '' AS catOrder" // To ensure same colecount
                            + " FROM " + NoteFavorites.TABLE_NAME //
                            + " WHERE " + COL_TYPE + " "
                            + " IS " + "'event'" //
                            + " AND " + COL_SERIAL + " = " + serial //
                            + noteArgs;
                }
                eventCursor.close();
            }
            temp.close();
        }

        { // Index Preparation
            Cursor temp = NoteFavorites.getDb().query(NoteFavorites.TABLE_NAME, //
                    new String[]{COL_SERIAL},

                    COL_TYPE + " IS ?" //
                            + noteArgs, //
                    new String[]{"event_type"}, null, null, null);

            while (temp.moveToNext()) {
                Long serial = temp.getLong(temp.getColumnIndexOrThrow(COL_SERIAL));

                {// Get Category
                    // The LEFT JOINs still return a row for an event_type with no category link,
                    // with null name and sort_order, which become "". Only the first row is read
                    // if a type has several categories.
                    String select = "SELECT " //
                            + " c.name AS event_type_category,"
                            + " c.sort_order AS sort"
                            + " FROM event_type AS t" //

                            + " LEFT JOIN event_type_event_type_category_links AS l"
                            + " ON t.serial = l.event_type"

                            + " LEFT JOIN event_type_category AS c"
                            + " ON c.serial= l.event_type_category"
                            + " WHERE t.serial = " + serial;

                    Cursor e = Database.getDB().query(select);

                    // If the event_type row no longer exists there is no row, and the note is left
                    // out; the cursor is closed on both branches.
                    if (e.moveToFirst()) {
                        String category = e.getString(e.getColumnIndexOrThrow("event_type_category"));
                        String order = e.getString(e.getColumnIndexOrThrow("sort"));
                        e.close();

                        if (TextUtils.isEmpty(category)) {
                            category = "";
                        }
                        if (TextUtils.isEmpty(order)) {
                            order = "";
                        }

                        if (TextUtils.isEmpty(statement)) {
                            statement += "SELECT";
                        } else {
                            statement += " UNION" + " SELECT";
                        }
                        // Category and sort order are inlined as escaped literals so that catOrder
                        // can drive the final ordering of index notes.
                        statement += " *,"
                                + " " + DatabaseUtils.sqlEscapeString(category)
                                + " AS event_type_category"
                                + ", " + DatabaseUtils.sqlEscapeString(order) + " AS catOrder" // To ensure same colecount
                                + " FROM " + NoteFavorites.TABLE_NAME //
                                + " WHERE " + COL_TYPE + " "
                                + " IS 'event_type'" //
                                + " AND " + COL_SERIAL + " = " + serial //
                                + noteArgs;
                    } else {
                        e.close();
                    }
                }
            }
            temp.close();
        }

        { // Attendee Preparation
            Cursor temp = NoteFavorites.getDb().query(NoteFavorites.TABLE_NAME, //
                    new String[]{COL_SERIAL},

                    COL_TYPE + " IS ?" //
                            + noteArgs, //
                    new String[]{"attendee"}, null, null, null);

            while (temp.moveToNext()) {
                Long serial = temp.getLong(temp.getColumnIndexOrThrow(COL_SERIAL));

                // Attendee notes are added without checking that the attendee still exists.
                if (TextUtils.isEmpty(statement)) {
                    statement += "SELECT";
                } else {
                    statement += " UNION" + " SELECT";
                }
                statement += " *, "//
                        + " '' AS event_type_category, '' AS catOrder" // To ensure same colecount
                        + " FROM " + NoteFavorites.TABLE_NAME //
                        + " WHERE " + COL_TYPE + " "
                        + " IS " + "'attendee'" //
                        + " AND " + COL_SERIAL + " = " + serial //
                        + noteArgs;
            }
            temp.close();
        }

        {
            // Venue Preparation
            Cursor temp = NoteFavorites.getDb().query(NoteFavorites.TABLE_NAME, //
                    new String[]{COL_SERIAL},

                    COL_TYPE + " IS ?" //
                            + noteArgs, //
                    new String[]{"venue"}, null, null, null);

            while (temp.moveToNext()) {
                Long serial = temp.getLong(temp.getColumnIndexOrThrow(COL_SERIAL));

                // only include notes whose venue still exists
                Cursor venueCursor = Database.getDB().select("venue",
                        new String[]{"original_serial"}, //
                        "serial = ? ", //
                        new String[]{String.valueOf(serial)}, null, null, null);

                // As with events, a note is included only when its venue serial is still present
                // in the venue table.
                while (venueCursor.moveToNext()) {

                    if (TextUtils.isEmpty(statement)) {
                        statement += "SELECT";
                    } else {
                        statement += " UNION" + " SELECT";
                    }
                    statement += " *, " //
                            + " '' AS venue_category, '' AS catOrder" // To ensure same colecount
                            + " FROM " + NoteFavorites.TABLE_NAME //
                            + " WHERE " + COL_TYPE + " "
                            + " IS " + "'venue'" //
                            + " AND " + COL_SERIAL + " = " + serial //
                            + noteArgs;
                }

                venueCursor.close();
            }
            temp.close();

        }

        // With no notes, a query that matches no rows still returns a cursor, so callers need no
        // null check.
        if (TextUtils.isEmpty(statement)) {
            // Query that returns an empty cursor
            statement = "SELECT * FROM " + NoteFavorites.TABLE_NAME + " WHERE 1 = 0";
        } else {
            // The ORDER BY applies to the whole UNION: by type, then category order, then rating
            // ascending, then newest timestamp first.
            statement += " ORDER BY" //
                    + " " + COL_TYPE
                    + ", catOrder"
                    + ", " + COL_RATING
                    + ", " + COL_TIMESTAMP + " DESC";
        }

        // The caller owns the returned cursor and has to close it.
        noteCursor = db.rawQuery(statement, null);
        return noteCursor;
    }

    /**
     * Gets the number of active, non-empty notes whose object still exists
     *
     * @return the nb notes
     */
    public static int getNbNotes() {
        // Counts active, non-empty notes of this event whose element still reports exist(); unlike
        // getNotesCursor, this check is applied to every type, attendees included.
        int rowCount = 0;

        Cursor cursor = NoteFavorites.getDb().rawQuery(
                "SELECT " + COL_TYPE + "," + COL_SERIAL + " FROM " + TABLE_NAME + " WHERE " + COL_PID + " = ?"
                        + " AND " + COL_ACTIVE + " = 1" + " AND ( LENGTH(" + COL_TEXT + ")>0"
                        + " OR ( " + COL_RATING + ">0 AND LENGTH(" + COL_RATING + ")>0 " + " ) " + ")", //
                new String[]{NoteFavorites.getEventCode()});

        while (cursor.moveToNext()) {

            String type = cursor.getString(0);
            long serial = cursor.getLong(1);

            DataObject object = DataObjectUtil.getObject(type, serial);

            if (object.exist()) {
                rowCount++;
            }
        }
        cursor.close();

        return rowCount;
    }

    /**
     * Exports all notes by email.
     *
     * @param activity the activity
     */
    public static void exportAllNotes(Activity activity) {

        // Exports every active, non-empty note regardless of sync state, in getNotesCursor's
        // order.
        Cursor cursor = NoteFavorites.getNotesCursor(activity, false, false);

        // The array is sized from the row count and filled in cursor order, so every slot is set.
        Note[] notes = new Note[cursor.getCount()];

        int i = 0;
        while (cursor.moveToNext()) {
            Note note = new Note();
            note.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE));
            note.serial = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SERIAL));
            note.rating = cursor.getFloat(cursor.getColumnIndexOrThrow(COL_RATING));
            note.text = cursor.getString(cursor.getColumnIndexOrThrow(COL_TEXT));

            notes[i] = note;
            i++;
        }
        cursor.close();

        NoteFavorites.exportNotes(activity, notes);
    }

    /**
     * Exports the given notes by email.
     *
     * @param activity the activity
     * @param notes    the notes
     */
    public static void exportNotes(Activity activity, Note... notes) {
        // Without an activity there is nothing to read strings from, so nothing is sent.
        if (activity == null) {
            return;
        }
        String subject = activity.getString(R.string.export_note_subject) + " "
                + activity.getString(R.string.app_name);

        StringBuilder body = new StringBuilder();

        // Each note produces the element's name, the date line for events, a rating line if the
        // rating is positive, a text line if the text is not empty, and then a blank line. An
        // event rated 4 with the text "Great" therefore produces five lines.
        for (Note note1 : notes) {

            DataObject dataObject = DataObjectUtil.getObject(note1.type, note1.serial);

            body.append(dataObject.name());
            body.append("\n");

            // check for optional date fields
            if (dataObject instanceof Event) {
                body.append(((Event) dataObject).getDateTimeString());
                body.append("\n");
            }

            if (note1.rating > 0) {
                body.append(activity.getString(R.string.export_note_body_my_rating));
                body.append(" ");
                // The float prints with a decimal, so 4 appears as "4.0".
                body.append(note1.rating);
                body.append("\n");
            }

            if (!TextUtils.isEmpty(note1.text)) {
                body.append(activity.getString(R.string.export_note_body_my_notes));
                body.append(" ");
                body.append(note1.text);
                body.append("\n");
            }
            body.append("\n");
        }

        Util.email(activity, null, subject, body.toString(), null, null);
    }

    /**
     * Returns every row of this event that is pending upload, including deactivated ones; _id is
     * included so the caller can pass it to setSynchronised, and the caller closes the cursor.
     */
    public static Cursor getUnSynchronised() {

        return NoteFavorites.getDb().query(NoteFavorites.TABLE_NAME, //
                new String[]{COL_ID, COL_TYPE, COL_SERIAL, COL_TEXT, COL_TIMESTAMP, COL_ACTIVE}, //
                COL_PID + " = ? AND " + COL_SYNCHRONISED + "=0", new String[]{NoteFavorites.getEventCode()}, null,
                null, null);
    }

    /**
     * Marks the given row ids as uploaded, limited to the current event.
     */
    public static void setSynchronised(List<Integer> ids) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED, 1);

        // Grammar
        // integer IN (1,2,3,4,5)
        String idCommaSequence = TextUtils.join(",", ids);

        getDb().update(NoteFavorites.TABLE_NAME, //
                values, //
                COL_ID + " IN (" + idCommaSequence + ") AND " + COL_PID + " = ?", //
                new String[]{NoteFavorites.getEventCode()});
    }
}
