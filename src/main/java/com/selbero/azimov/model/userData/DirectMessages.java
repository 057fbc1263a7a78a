/*
 * Stores direct-message conversations per event, one row per message, keyed by the other
 * attendee's serial and limited to the current event code through pid. Messages the user writes
 * are inserted unsynchronised with a fresh UUID; a sync pass reads them through
 * getUnSynchronisedDirectMessages and marks them with setSynchronised. Messages from the server
 * are upserted by uuid, so a message already stored is updated rather than duplicated. Two loaders
 * feed the UI: one lists a single conversation oldest first, and the other builds an inbox with
 * one row per attendee.
 */
package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;

import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Store the user data for Direct Messages
 *
 */
public class DirectMessages extends UserDataBase {

  public static final String TABLE_NAME = "DirectMessages";

  public static final String COL_ID = BaseColumns._ID;

  public static final String COL_PID = "pid";

  public static final String COL_TIMESTAMP = "timestamp";

  public static final String COL_SYNCHRONISED = "synchronised";

  public static final String COL_OTHER_ATTENDEE_SERIAL = "other_attendee_serial";

  public static final String COL_MESSAGE = "message";

  public static final String COL_SENT = "sent";

  public static final String COL_READ = "read";

  public static final String COL_UUID = "uuid";

  /**
   * The UNIQUE uuid is what lets the CONFLICT_REPLACE insert in addDirectMessageFromSync replace
   * an existing row instead of failing.
   */
  public static final String CREATE_TABLE = "CREATE TABLE "
          + TABLE_NAME + " ( "
          + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + COL_OTHER_ATTENDEE_SERIAL + " INTEGER, "
          + COL_SENT + " INTEGER, "
          + COL_PID + " TEXT, "
          + COL_MESSAGE + " TEXT, "
          + COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
          + COL_SYNCHRONISED + " INTEGER DEFAULT(0), "
          + COL_READ + " INTEGER DEFAULT(0), "
          + COL_UUID + " TEXT UNIQUE  );";

  /**
   * Get a SqlCursorLoader to query for all Direct Messages with given Attendee. Results are ordered by time.
   *
   * @param context                the application context
   * @param attendeeReceiverSerial the serial of the other attendee having DM exchange
   * @return the SqlCursorLoader
   */
  public static SqlCursorLoader getDirectMessagesByAttendee(Context context, long attendeeReceiverSerial) {

    String[] columns = new String[]{COL_ID, COL_OTHER_ATTENDEE_SERIAL, COL_SENT, COL_MESSAGE, COL_TIMESTAMP, COL_SYNCHRONISED};

    String selection = DirectMessages.COL_OTHER_ATTENDEE_SERIAL + "=? AND " + COL_PID + "=?";
    String[] selectionArgs = new String[]{Long.toString(attendeeReceiverSerial), getEventCode()};
    String orderBy = DirectMessages.COL_TIMESTAMP + " ASC";

    return new SqlCursorLoader(context, getDb(), TABLE_NAME, columns, selection, selectionArgs, orderBy);
  }

  /**
   * Get a SqlCursorLoader to query for the DM Inbox. If the user hasn't exchanged any with an attendee, no result.
   *
   * @param context the application context
   * @return the SqlCursorLoader
   */
  public static SqlCursorLoader getDirectMessagesInbox(Context context) {
    // A correlated subquery takes the message with the latest timestamp for the same attendee;
    // SQLite uses its first row as the scalar value. It has its own pid placeholder.
    String lastMessageClause = "(SELECT " + COL_MESSAGE + " FROM " + TABLE_NAME + " last_message "
            + " WHERE last_message." + COL_OTHER_ATTENDEE_SERIAL + " = inbox." + COL_OTHER_ATTENDEE_SERIAL
            + " AND " + COL_PID + "=?"
            + " ORDER BY " + COL_TIMESTAMP + " DESC)";
    SqlQuery query = new SqlQuery();

    // The GROUP BY gives one row per attendee with total messages (count), read messages (sum of
    // the 0/1 read flag) and the newest timestamp, aliased so that ORDER BY puts the most recent
    // conversation first.
    query.sqlAppend("SELECT " + COL_ID + ","
            + COL_OTHER_ATTENDEE_SERIAL + ","
            + lastMessageClause + ","
            + "count(*),"
            + "sum(" + COL_READ + ")," + "max(" + COL_TIMESTAMP + ") as " + COL_TIMESTAMP
            + " FROM " + TABLE_NAME + " inbox" + " WHERE " + COL_PID + "=?"
            + " GROUP BY " + COL_OTHER_ATTENDEE_SERIAL + " ORDER BY " + COL_TIMESTAMP + " DESC");

    // The subquery's placeholder comes first in the SQL text, so it takes the first argument and
    // the outer WHERE takes the second; both hold the same event code.
    return new SqlCursorLoader(context, getDb(), query.getSql(),
            new String[]{getEventCode(), getEventCode()});
  }

  public static Cursor getUnSynchronisedDirectMessages() {

    // The uuid is returned so the upload can carry it; the caller must close the cursor.
    return getDb().query(TABLE_NAME, new String[]{COL_ID, COL_OTHER_ATTENDEE_SERIAL, COL_SENT, COL_MESSAGE, COL_TIMESTAMP, COL_UUID}, COL_PID + " = ? AND "
            + COL_SYNCHRONISED + "=0", new String[]{getEventCode()}, null, null, null);
  }

  /**
   * Add a direct message that came from the server.
   *
   * @param otherAttendeeSerial the serial of the other attendee having exchanges with us
   * @param sent                if it was sent by us
   * @param message             the message
   * @param timestamp           the timestamp
   * @param uuid                the unique id of the message
   * @return whether the message was stored
   */
  public static boolean addDirectMessageFromSync(int otherAttendeeSerial, boolean sent, String message,
                                                 String timestamp, String uuid) {
    ContentValues values = new ContentValues();
    values.put(COL_OTHER_ATTENDEE_SERIAL, otherAttendeeSerial);
    values.put(COL_SENT, sent);
    if (sent) {
      // Messages the user sent count as read; received ones keep the default 0 and so appear in
      // getUnreadDirectMessagesCount.
      values.put(COL_READ, 1);
    }
    values.put(COL_MESSAGE, message);
    // The server timestamp is parsed and rewritten as a UTC ISO string.
    values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(DateUtil.datetimeFromIso8601(timestamp)));
    values.put(COL_SYNCHRONISED, 1);
    values.put(COL_PID, getEventCode());
    values.put(COL_UUID, uuid);

    // A row matching the uuid is updated in place, including its pid, and the method reports
    // success without inserting. With a null uuid or no match, it falls through to the insert,
    // which returns -1 on failure.
    if (uuid != null && getDb().update(TABLE_NAME, values, COL_UUID + "=?", new String[]{uuid}) > 0) {
      return true;
    }
    return getDb().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
  }

  /**
   * No timestamp is set, so the column default CURRENT_TIMESTAMP applies. A later
   * addDirectMessageFromSync with this uuid updates this row instead of adding a copy.
   */
  public static void addDirectMessageSentFromUser(int otherAttendeeSerial, String message) {
    ContentValues values = new ContentValues();
    values.put(COL_OTHER_ATTENDEE_SERIAL, otherAttendeeSerial);
    values.put(COL_SENT, 1);
    values.put(COL_MESSAGE, message);
    values.put(COL_SYNCHRONISED, 0);
    values.put(COL_READ, 1);
    values.put(COL_PID, getEventCode());
    values.put(COL_UUID, UUID.randomUUID().toString());

    getDb().insert(TABLE_NAME, null, values);
  }

  public static void setSynchronised(List<Integer> databaseIds) {
    ContentValues values = new ContentValues();
    values.put(COL_SYNCHRONISED, 1);
    getDb().update(
            TABLE_NAME,
            values,
            COL_ID
                    + " IN ("
                    + TextUtils.join(",", databaseIds)
                    + ") AND " + COL_PID + " = ?", new String[]{getEventCode()}
    );
  }

  /**
   * Flag as read direct messages with another attendee.
   */
  public static void flagAsRead(int otherAttendeeSerial) {
    ContentValues values = new ContentValues();
    values.put(COL_READ, 1);
    // Every message with that attendee in the current event is marked, including sent ones that
    // are already 1.
    getDb().update(TABLE_NAME, values,
            COL_OTHER_ATTENDEE_SERIAL + " =? AND " + COL_PID + " = ?",
            new String[]{Integer.toString(otherAttendeeSerial), getEventCode()});
  }

  public static int getUnreadDirectMessagesCount() {
    // Only received messages (sent=0) that are unread count; the count is taken before the cursor
    // is closed.
    Cursor all = getDb().query(
            TABLE_NAME,
            new String[]{COL_ID},
            COL_PID + " = ? AND " + COL_READ
                    + "=0 AND " + COL_SENT + "=0", new String[]{getEventCode()}, null, null, null
    );

    int count = all.getCount();
    all.close();
    return count;
  }

  private static String getEventCode() {
    // A null or empty event code becomes "", keeping the pid selection argument non-null.
    String eventPid = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
    return TextUtils.isEmpty(eventPid) ? "" : eventPid;
  }
}
