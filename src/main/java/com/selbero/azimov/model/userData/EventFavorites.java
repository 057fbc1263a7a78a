package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.core.favorite.FavoriteManager;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.RankingFavorite;
import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Favourites for events, one row per serial. Every read, delete and mark-synchronised call is
 * limited to rows whose pid equals the current event code, so favourites saved under another event
 * code stay in the table but are never returned.
 */
public class EventFavorites extends UserDataBase {

    // Constants - the table name and its columns
    public static final String TABLE_NAME = "EventFavorites";

    public static final String COL_ID = "_id";
    public static final String COL_SERIAL = "serial";
    public static final String COL_PID = "pid";
    public static final String COL_TITLE = "title";
    public static final String COL_SUBTITLE = "subtitle";
    public static final String COL_ACTIVE = "active";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_SYNCHRONISED = "synchronised";
    public static final String COL_SYNCHRONISED_EXT = "synchronised_ext";

    /**
     * 3600 × 1000 = 3,600,000 ms, one hour.
     */
    public static final long FUDGED_TIME_STOP_INCREMENT = 3600L * 1000L;    // 1hour

    /**
     * serial is UNIQUE across the whole table, not per pid, so a serial can have only one row
     * whatever event code it was saved under.
     */
    public static final String CREATE_TABLE = "CREATE TABLE EventFavorites ( "
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_SERIAL + " INTEGER UNIQUE, "
            + COL_PID + " TEXT, "
            + COL_TITLE + " TEXT, "
            + COL_SUBTITLE + " TEXT, "
            + COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + COL_ACTIVE + " INTEGER DEFAULT(1), "
            + COL_SYNCHRONISED + " INTEGER DEFAULT(0), "
            + COL_SYNCHRONISED_EXT + " INTEGER DEFAULT(0)"
            + " );";

    /**
     * Obtain a list of events serial
     */
    public static String[] getActiveEventsOriginalSerial() {
        // The array is sized from getCount() and filled by cursor position, so each row lands at
        // its own index.
        final Cursor c = getDb().query(TABLE_NAME, new String[]{COL_SERIAL}, COL_PID + " = ? AND " + COL_ACTIVE + ">=1 ", new String[]{getEventCode()}, null, null, null);
        String[] result = new String[c.getCount()];
        while (c.moveToNext()) {
            final int serialId = c.getInt(0);
            result[c.getPosition()] = Event.getOriginalSerial_from_serial(serialId);
        }
        c.close();
        return result;
    }

    /**
     * Get a cursor over all events, active and inactive
     */
    public static Cursor getAllCursor() {
        return getDb().query(TABLE_NAME, new String[]{COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE, COL_SYNCHRONISED}, COL_PID + " = ?", new String[]{
            getEventCode()
        }, null, null, null);
    }

    public static ArrayList<String> getEventsSerial(boolean activeOnly){
        String where = COL_PID + " = ?";
        if(activeOnly)
            where += " AND " + COL_ACTIVE + ">=1 ";
        final Cursor c = getDb().query(TABLE_NAME, new String[]{COL_SERIAL}, where, new String[]{getEventCode()}, null, null, null);

        ArrayList<String> items = new ArrayList<String>();
        while(c.moveToNext()) {
            items.add(c.getString(0));
        }
        c.close();
        return items;
    }
    /**
     * Get a list of the serial ids for all the 'active' favorites
     */
    public static List<Long> getActiveEventSerials() {

        // "<> 0" also counts negative active values, unlike the ">=1" used by the other active
        // queries.
        final Cursor c = getDb().query(TABLE_NAME, new String[]{COL_SERIAL}, COL_PID + " = ? AND " + COL_ACTIVE + " <> 0", new String[]{getEventCode()}, null, null, null);

        List<Long> result = new ArrayList<>(c.getCount());
        while (c.moveToNext())
            result.add(c.getLong(0));

        c.close();

        return result;
    }

    public static String getActiveEventsSerialCSV() {

        return LegacyFavoritesUtil.getActiveSerialCSV(TABLE_NAME, COL_SERIAL, COL_PID, COL_ACTIVE);
    }


    /**
     * Helper to get the event code
     */
    private static String getEventCode() {

        final String eventCode = Product.getInstance()
                .getAppComponent(AppInfoProvider.class).getAppInfo()
                .getEventCode();
        // A null or empty event code becomes "", so the bound selection argument is never null.
        return TextUtils.isEmpty(eventCode) ? "" : eventCode;
    }


    public static boolean isFavorite(long serial){
        Cursor c = getDb().query(TABLE_NAME, new String[]{"serial"}, "serial = ? AND pid = ? AND "+COL_ACTIVE+" >= 1", new String[]{Long.toString(serial), getEventCode()}, null, null, null);
        boolean isFavorite = c.moveToFirst();
        c.close();
        return isFavorite;
    }

    /**
     * Obtain the favorite status i.e 1, 2 or 3 etc...
     *
     * @param ser
     *         the event serial number
     *
     * @return the status fo zero if not a favorite
     */
    public static int getFavoriteStatus(long ser) {

        // The active column holds the favourite degree; rows with 0 are excluded, so no row and an
        // inactive row both give 0.
        final Cursor c = getDb().query(TABLE_NAME,
                new String[]{COL_ACTIVE},
                COL_SERIAL + " = ? AND " + COL_PID + " = ? AND " + COL_ACTIVE + " <> 0",
                new String[]{Long.toString(ser), getEventCode()}, null, null, null);

        // get the probable status or just zero
        final int status = (c.moveToFirst()) ?
                c.getInt(0) : 0;
        // close
        c.close();
        // return
        return status;

    }

    /**
     * Get the list of active events as an array.  Events are ordered by ID, synchronistaion should consider changes up to this point
     * to be up to date
     *
     * @return array of active events
     */
    public static Event[] getActiveEvents() {

        Event[] result = null;

        final Cursor cursor = getDb().query(TABLE_NAME,
                new String[]{"serial"},
                COL_PID + " = ? AND " + COL_ACTIVE + ">=1",
                new String[]{getEventCode()}, null, null, null);

        // The null check also covers the result: with no cursor an empty array is still returned.
        if ((cursor != null)) {

            if (cursor.getCount() > 0) {

                result = new Event[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {

                    result[i] = new Event(cursor.getLong(0));
                    i++;
                }
            } else {

                result = new Event[0];
            }

            cursor.close();
        }

        if (result == null)
            result = new Event[0];

        return result;
    }

    /**
     * Get the list of active events as an *ORDERED LIST*.  Events are ordered by ID, synchronistaion should consider changes up to this point
     * to be up to date
     *
     * @return list of active events, will be empty if none are found
     */
    public static List<Event> getActiveEventsList() {

        List<Event> result = new ArrayList<>();

        final Cursor cursor = getDb().query(TABLE_NAME,
                new String[]{"serial"},
                COL_PID + " = ? AND " + COL_ACTIVE + ">=1",
                new String[]{getEventCode()}, null, null, null);

        if ((cursor != null)) {

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext())
                    result.add(new Event(cursor.getLong(0)));
            }

            cursor.close();
        }

        return result;
    }

    /**
     * This will be used to update all the current Event favorites when we make a sync
     *
     * @param serial The serialId of the entry
     * @param active Whether favorite is active or not
     * @param time   The timestamp as a UTC ISO 8601 format string
     *
     * @return true if it updated or inserted the favorite - false if there was a problem
     */
    public static boolean updateEventFromSyncMerge(long serial, String active,
                                                   String time) {
        // The ISO 8601 string is parsed to a Date and handed to the Date overload.
        return updateEventFromSyncMerge(serial, active, DateUtil.datetimeFromIso8601(time));
    }

    /**
     * This will be used to update all the current Event favorites when we make a sync
     *
     * @param serial The id of the entry
     * @param active Whether favorite is active or not
     * @param time   The timestamp as a UTC Date format (make sure it comes from UTC!)
     *
     * @return true if it updated or inserted the favorite - false if there was a problem
     */
    public static boolean updateEventFromSyncMerge(long serial, String active,
                                                   Date time) {

        // Compile the SQL String
        ContentValues cv = new ContentValues();
        cv.put(COL_PID, getEventCode());
        cv.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(time));
        // active arrives as a string; the INTEGER column affinity stores numeric text as a number.
        cv.put(COL_ACTIVE, active);
        cv.put(COL_SYNCHRONISED, 1);

        // Update first ...
        int rows = getDb().update(TABLE_NAME, cv, "serial=?", new String[]{String.valueOf(serial)});
        if (rows > 0)
            return true;

        // Insert otherwise ...
        // Compile the SQL String
        ContentValues initialValues = new ContentValues();
        initialValues.put("serial", serial);
        initialValues.put(COL_PID, getEventCode());
        initialValues.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(
                time));
        initialValues.put(COL_ACTIVE, active);
        initialValues.put(COL_SYNCHRONISED, 1);

        // insert returns the new row id, or -1 on failure, so "> 0" means the row was stored.
        return (getDb().insert(TABLE_NAME, null, initialValues) > 0);
    }

    public static int moveToNextStatus(Event event, int status) {
        // get the cyclical next status
        final int nextStatus = (status + 1) % RankingFavorite.getMaxFavoriteDegree();
        // create the favorite object
        final SyncFavorite sf = new SyncFavorite(
                // will be now
                new Date(),
                // the event serial
                event,
                // the new favorite status
                nextStatus);

        // manager
        final FavoriteManager manager = new FavoriteManager();

        manager.updateEventFavorites(sf, 0, null);

        return nextStatus;

    }

    /**
     * removes all event favorites from the database.
     */
    public static void removeAllEvents() {
        // Passing null keeps nothing, so every favourite for the current event code is deleted.
        removeAllEventsBut(null);
    }

    /**
     * Removes all event favorites, except for the listed event favorites which are left as is.
     *
     * @param exceptIds - list of identifiers of favorites that are retained
     */
    public static void removeAllEventsBut(List<String> exceptIds) {
        removeAllEventsFromDb(exceptIds);
    }

    /**
     * Only rows for the current pid are deleted. A null list and an empty list both delete all of
     * them.
     */
    private static void removeAllEventsFromDb(List<String> exceptIds) {
        final String linkWhere = COL_PID + " = ?";
        String where = linkWhere;

        String[] whereArgs = new String[]{getEventCode()};

        if (exceptIds != null) {
            int exceptIdsCount = exceptIds.size();
            if (exceptIdsCount > 0) {
                where = linkWhere + " AND " + COL_SERIAL + " NOT IN (" + SqliteDB.makePlaceholders(exceptIdsCount) + ")";
                // The pid argument must stay first, because its placeholder comes before the NOT
                // IN placeholders in the where clause.
                whereArgs = ArrayUtil.combineStringArrays(whereArgs, exceptIds.toArray(new String[0]));
            }
        }
        getDb().delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Get an ordered, cursorloader of the event favorites of a particular type
     *
     * @return the cursorloader over the events, ordered by date
     */
    public static SqlCursorLoader getEventsOrderForTypeByDateCursorLoader(Context context, String[] type) {

        List<Long> serialsList = getActiveEventSerials();

        // Child events are left out of the favourites list unless the configuration asks for them
        // to be shown.
        if(!CONFIG.favoritesShowChildEvents()){
            removeChildEvents(serialsList);
        }

        // and build the cursor loader query
        return Event.getEventsFromSerialsAndTypeOrderByDateCursorLoader(context, serialsList, type);
    }

    /**
     * Remove sessions in an event from the favorite list
     * @param serialsList list of event serials, child events are removed from it in place
     */
    private static void removeChildEvents(List<Long> serialsList){
        if (serialsList != null && !serialsList.isEmpty()) {
            // The serials are longs, so they are joined straight into the IN list instead of being
            // bound as arguments.
            try (Cursor childEvents = Database.getDB().select(
                    "event_event_links",
                    new String[]{"event_child"},
                    "event_child IN ("+TextUtils.join(",", serialsList)+")",
                    null,
                    null,
                    null,
                    null
            )) {

                while (childEvents.moveToNext()) {
                    long childIdToDelete = childEvents.getLong(0);
                    // childIdToDelete is a primitive long, so this boxes to Long and calls
                    // remove(Object). It removes one matching value, not an index.
                    serialsList.remove(childIdToDelete);
                }

            } catch (Exception e) {
                // On failure the list is left as filtered so far, and the loader still uses it.
                Log.w(EventFavorites.class.getSimpleName(), "removeChildEvents", e);
            }
        }
    }

    /**
     * Get an ordered (custom order), cursorloader of the event favorites of a particular type
     *
     * @return the cursorloader over the events, ordered by date
     */
    public static SqlCursorLoader getEventsOrderByDateCursorLoader(Context context, String tabletName, String[] tabletReference) {
        return Event.getEventsFromSerialsOrderByDateCursorLoader(context, tabletName, tabletReference);
    }

    /**
     * Update the internal feedback data
     *
     * @param eventSerial
     *         the event serial
     * @param isFavorite
     *         if true the feedback is marked as pending,
     *         if false the feedback answer is cleared
     */
    public static void updateFavoriteInFeedback(long eventSerial, boolean isFavorite) {
        // are we adding to feedback?
        if (CONFIG.addFavoriteToFeedback()) {

            // build
            String objectId = Long.toString(eventSerial);
            // has feedback for this row
            if (hasFeedback(eventSerial)) {

                // only update if it is not already set to completed
                String answer = FeedbackAnswer.getRequiredFeedbackAnswer(objectId, "e");
                // check the reference
                if (answer == null || !answer.equals("[\"1\"]")) {
                    // create the top level event question
                    FeedbackAnswer feedbackAnswer = new FeedbackAnswer(
                            objectId,
                            // this is the object type in accordance with the details display
                            "e",
                            // no feedback assessment set
                            -1,
                            // -1 as this is the top level quesyion
                            -1);

                    // set the answer
                    if (isFavorite) {
                        // Pending is stored as ["0"]. Answers already at ["1"] (completed) were
                        // skipped above and are never overwritten.
                        feedbackAnswer.setAnswerPending();
                    } else {
                        // A null answer becomes an empty array, and saveToDb then deletes the
                        // existing row instead of updating it.
                        feedbackAnswer.setAnswer(null);
                    }

                    // save it
                    feedbackAnswer.saveToDb();

                    // repost for update the UI
                    final FeedbackAnswers.OnFeedbackChanged feedbackChanged
                            = new FeedbackAnswers.OnFeedbackChanged();
                    // The change is posted as a soft refresh.
                    feedbackChanged.softRefresh = true;
                    BusProvider.post(feedbackChanged);

                    // and the feedback required
                    BusProvider.post(new FeedbackAnswers.OnRequiredFeedbackChanged());

                }

            }

        }

        // also emit any other outstanding shizzle
        UserData.emitAnother();
    }

    /**
     * Determine if the supplied event has any feedback
     *
     * @param eventSerial
     *         the event serial
     */
    public static boolean hasFeedback(long eventSerial) {
        // create the query
        final SqlQuery query = new SqlQuery("SELECT de.serial");
        // append
        query.sqlAppend(" FROM data_extensions de");
        // The event's details_display_type must match the data extension's table_name for the
        // event being checked.
        query.sqlAppend(" JOIN event e ON e.serial=de.serial_ref");
        query.sqlAppend(" AND e.details_display_type=de.table_name");
        query.sqlAppend(" AND e.serial=?");
        query.sqlArgsAppend(String.valueOf(eventSerial));

        // join
        query.sqlAppend(" JOIN details_display dd ON dd.type=de.table_name");
        // Only details_display rows with style "feedback" and the same extension key count.
        query.sqlAppend(" AND dd.style=?");
        query.sqlArgsAppend("feedback");
        query.sqlAppend(" AND dd.data_extension_key=de.key");

        // init
        boolean hasFeedback = false;
        // go
        Cursor c = Database.getDB().query(query);
        if (c != null) {
            // Any matching row means the event has feedback.
            hasFeedback = (c.getCount() > 0);
            c.close();
        }

        return hasFeedback;
    }

    /**
     * Check if a target event overlaps with any favorited events
     *
     * @param onlyCheckRegistered
     *         only check registered events
     */
    public static long[] checkTimeConflict(Event targetEvent,
                                           boolean onlyCheckRegistered) {

        // the target event is defined by ?1 in the query must show favorites
        final String EVENT_TIME_CONFLICT_SQL_POS1 =
                "(" + getActiveEventsSerialCSV() + ")";

        // the query
        String EVENT_TIME_CONFLICT_SQL =
                "SELECT e.serial, (SELECT time_start FROM event WHERE serial = " +
                        "?1) AS target_time_start, " +
                        "(SELECT time_stop FROM event WHERE serial = ?1) AS target_time_stop " +
                        "FROM event AS e " +
                        "WHERE e.serial IS NOT ?1 \n" +
                        " AND e.serial IN ";       // 1 = tarEvtSer

        // The active favourite serials are put directly into the SQL as an IN list.
        EVENT_TIME_CONFLICT_SQL += EVENT_TIME_CONFLICT_SQL_POS1;

        if (onlyCheckRegistered) {

            EVENT_TIME_CONFLICT_SQL += " AND e" +
                    ".registration_requirement > 0";
        }

        // Two events overlap when one starts inside the other. Example: target 10:00–11:00
        // conflicts with 9:30–10:30 (first branch) and with 10:30–12:00 (second branch). An event
        // ending exactly at 10:00 does not conflict, because the comparisons are strict.
        EVENT_TIME_CONFLICT_SQL += " AND ((e.time_start <= target_time_start AND e.time_stop" +
                " > target_time_start) OR (target_time_start <= e.time_start AND " +
                "target_time_stop > e.time_start" + "))";

        long[] event_serial_list = null;
        Cursor c = null;
        try {

            // The single argument binds every ?1, which names the target event in both subqueries
            // and in the self-exclusion.
            c = Database.getDB().query(EVENT_TIME_CONFLICT_SQL, new String[]{String.valueOf(targetEvent.serial())});
            // build the list - will be empty if non found
            event_serial_list = new long[c.getCount()];
            int i = 0;
            while (c.moveToNext())
                event_serial_list[i++] = c.getLong(0);
        } finally {

            if (c != null)
                c.close();
        }

        return event_serial_list;
    }

    /**
     * Retrieves a cursor for all favorites where the synchronised column = 0.
     * Columns are _id, serial, timestamp, active, in that order.
     */
    public static Cursor getUnSynchronised() {
        return getDb().query(
                TABLE_NAME,
                new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE},
                COL_PID + " = ? AND " + COL_SYNCHRONISED + "=0",
                new String[]{getEventCode()}, null, null, null);
    }

    /**
     * Marks a list of favorites as synchronised, where the column _id is passed in
     */
    public static void setSynchronised(Collection<Integer> ids) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(COL_SYNCHRONISED, 1);

        // Only rows for the current pid are marked. The ids are integers joined straight into the
        // IN list.
        getDb().update(TABLE_NAME, updateValues, COL_ID + " IN (" + TextUtils.join(",", ids) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
    }

    /**
     * Retrieves a cursor for all favorites where the synchronised_ext column = 0.
     * Columns are _id, serial, timestamp, active, in that order.
     */
    public static Cursor getUnSynchronisedExt() {
        return getDb().query(
                TABLE_NAME,
                new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE},
                COL_PID + " = ? AND " + COL_SYNCHRONISED_EXT + "=0",
                new String[]{getEventCode()}, null, null, null);
    }

    /**
     * Marks a list of favorites as synchronised, where the column _id is passed in
     */
    public static void setSynchronisedExt(Collection<Integer> ids) {
        // A null collection is a no-op.
        if (ids == null)
            return;

        ContentValues updateValues = new ContentValues();
        updateValues.put(COL_SYNCHRONISED_EXT, 1);

        getDb().update(TABLE_NAME, updateValues, COL_ID + " IN (" + TextUtils.join(",", ids) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
    }
}
