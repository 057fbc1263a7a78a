package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.SqlCursorLoader;

import java.util.List;
import java.util.UUID;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Local store of live-stream messages and their replies, keyed by event code. Rows from sync are
 * marked synchronised; rows the user posts stay unsynchronised until setSynchronised().
 */
public class SessionLiveStreamMessages extends UserDataBase {
  public static final String TABLE_NAME = "SessionLiveStreamMessages";

  public static final String COL_PID = "pid";
  public static final String COL_ID = "_id";
  public static final String COL_TIMESTAMP = "timestamp";
  public static final String COL_STREAM_ID = "stream_id";
  public static final String COL_ATTENDEE_SERIAL = "attendee_serial";
  public static final String COL_ANONYMOUS = "anonymous";
  public static final String COL_MESSAGE = "message";
  public static final String COL_STREAM_TYPE = "stream_type";
  public static final String COL_UUID = "uuid";
  public static final String COL_SYNCHRONISED = "synchronised";
  public static final String COL_VISIBLE = "visible";
  public static final String COL_STATUS = "status";
  public static final String COL_ORIG_UUID = "orig_uuid";

  public enum StreamType {
    /**
     * The short names are what the stream_type column holds.
     */
    MESSAGE("m"),
    TWEET("t"),
    PHOTO("p");


    public final String shortName;

    StreamType(String shortName) {
      this.shortName = shortName;
    }

    public static StreamType fromShortName(String shortName) {
      for(StreamType type : StreamType.values()) {
        if (type.shortName.equals(shortName)) {
          return type;
        }
      }

      // An unknown or null short name falls back to MESSAGE.
      return StreamType.MESSAGE;
    }
  }

  /**
   * Stored in the status column as the lowercased name. The column default is unmoderated.
   */
  public enum StreamStatus {
    ALLOWED,
    UNMODERATED,
    REJECTED,
    MODERATOR
  }

  /**
   * Gets the top-level stream messages for the given stream id that are
   * either visible or authored by the current attendee.
   *
   * @param context
   * @param sessionId
   * @return a cursor loader of messages
   */
  public static SqlCursorLoader getStreamMessagesBySessionId(Context context, String sessionId){
    String []projection = new String[] {
      COL_ID,
      COL_ATTENDEE_SERIAL,
      COL_MESSAGE,
      COL_STREAM_TYPE,
      COL_TIMESTAMP,
      COL_SYNCHRONISED,
      COL_STATUS,
      COL_UUID,
      COL_ORIG_UUID,
      COL_ANONYMOUS
    };

    String selection = getSelection();
    // The argument order must match the three placeholders in getSelection(): stream id, visible
    // flag "1", current attendee id.
    String[] selectionArgs = getSelectionArgs(sessionId);

    return new SqlCursorLoader(context, getDb(), TABLE_NAME, projection, selection, selectionArgs , COL_TIMESTAMP + " DESC");
  }

  /**
   * Gets all the replies to the message with the specific uuid
   *
   * @param context the context
   * @param sessionId the session id
   * @param uuid the main message uuid
   * @return a cursor loader
   */
  public static SqlCursorLoader getStreamMessagesBySessionIdAndUUID(Context context, String sessionId, String uuid){
    String []projection = new String[] {
      COL_ID,
      COL_ATTENDEE_SERIAL,
      COL_MESSAGE,
      COL_STREAM_TYPE,
      COL_TIMESTAMP,
      COL_SYNCHRONISED,
      COL_STATUS,
      COL_UUID,
      COL_ORIG_UUID,
      COL_ANONYMOUS
    };

    // Unlike top-level messages, replies are shown only when visible, with no exception for the
    // author, and they are listed oldest first.
    String selection = COL_STREAM_ID + "=? AND (" + COL_VISIBLE + "=?) AND " + COL_ORIG_UUID + "=?";

    String[] selectionArgs = new String[]{sessionId, "1", uuid};

    return new SqlCursorLoader(context, SessionLiveStreamMessages.getDb(), SessionLiveStreamMessages.TABLE_NAME, projection, selection, selectionArgs , COL_TIMESTAMP + " ASC");
  }

  /**
   * The order matches getSelection(). The attendee id lets the user see their own messages even
   * when they are not visible.
   */
  private static String[] getSelectionArgs(String sessionId) {
    return new String[]{sessionId, "1", Long.toString(
      AttendeeApi.getInstance().getCurrentAttendeeId())};
  }

  /**
   * retrieves all messages for the given stream id that have not yet
   * been synchronised to server
   *
   * @param sessionId
   * @return a cursor of messages
   */
  public static Cursor getUnSynchronisedStreamMessagesByStreamId(String sessionId){
    // Only rows with synchronised = 0 for the current event code and stream are returned.
    return getDb().query(TABLE_NAME, new String[]{COL_ID, COL_UUID, COL_STREAM_TYPE, COL_MESSAGE, COL_TIMESTAMP, COL_ORIG_UUID, COL_ANONYMOUS}, COL_PID + " = ? AND " + COL_STREAM_ID + " = ? AND " + COL_SYNCHRONISED + "=0", new String[]{getEventCode(), sessionId}, null, null, null);
  }

  /**
   * Adds a new session live stream message from sync.
   *
   * @param uuid The stream messages uuid.
   * @param attendeeId The attendees serial
   * @param sessionId The session id of the message.
   * @param message The message contents.
   * @param streamType The stream type message, photo, tweet, etc...
   * @param timestamp the time of the message
   * @param status the status of the message (if its approved, rejected, moderated)
   * @param visible the visibility of this message
   * @param origUid if this message is a reply, the uuid of the parent message
   * @param anonymous if this is true, the message will be anonymous
   */
  public static void addStreamMessageFromSync(String uuid, int attendeeId, String sessionId, String message, StreamType streamType, String timestamp, StreamStatus status, int visible, String origUid, boolean anonymous) {
    ContentValues insertValues = new ContentValues();
    insertValues.put(COL_UUID, uuid);
    insertValues.put(COL_ATTENDEE_SERIAL, attendeeId);
    insertValues.put(COL_STREAM_ID, sessionId);
    insertValues.put(COL_STREAM_TYPE, streamType.shortName);
    insertValues.put(COL_STATUS, status.name().toLowerCase());

    insertValues.put(COL_MESSAGE, message);
    // The server time is normalised to a UTC ISO string, the same form the timestamp ordering
    // relies on.
    insertValues.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(DateUtil.datetimeFromIso8601(timestamp)));
    // Synced rows are marked synchronised so they are never picked up for sending.
    insertValues.put(COL_SYNCHRONISED, 1);
    insertValues.put(COL_PID, getEventCode());
    insertValues.put(COL_VISIBLE, visible);
    insertValues.put(COL_ORIG_UUID, origUid);
    insertValues.put(COL_ANONYMOUS, anonymous ? 1 : 0);

    // uuid is UNIQUE, so a message received again replaces the existing row with that uuid,
    // including a local unsynchronised copy. The replaced row gets a new _id.
    getDb().insertWithOnConflict(TABLE_NAME, null, insertValues, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Adds a message that the current attendee has submitted
   *
   * @param sessionId: the current sessionId
   * @param message the user message
   * @param streamType the message type
   *
   * @param origUid if this message is a reply, the uuid of the parent message
   * @param anonymous if this is true, the message will be anonymous
   */
  public static void addStreamMessageSentFromUser(String sessionId, String message, StreamType streamType, String origUid, boolean anonymous) {
    ContentValues insertValues = new ContentValues();
    // No timestamp, status or visible flag is set, so the column defaults apply: the current UTC
    // time, unmoderated, and visible.
    insertValues.put(COL_ATTENDEE_SERIAL, AttendeeApi.getInstance().getCurrentAttendeeId());
    insertValues.put(COL_STREAM_ID, sessionId);
    insertValues.put(COL_STREAM_TYPE, streamType.shortName);
    insertValues.put(COL_MESSAGE, message);
    // 0 makes this row eligible for getUnSynchronisedStreamMessagesByStreamId().
    insertValues.put(COL_SYNCHRONISED, 0);
    insertValues.put(COL_PID, getEventCode());
    // A new random uuid identifies the message. If sync later delivers the same uuid,
    // addStreamMessageFromSync replaces this row.
    insertValues.put(COL_UUID, UUID.randomUUID().toString());
    insertValues.put(COL_ORIG_UUID, origUid);
    insertValues.put(COL_ANONYMOUS, anonymous ? 1 : 0);

    getDb().insert(TABLE_NAME, null, insertValues);
  }

  /**
   * Notes that the messages with the given ids have now been successfully sent to the
   * server so are synchronised.
   *
   * @param commentsReceived
   */
  public static void setSynchronised(List<Integer> commentsReceived) {
    ContentValues cv = new ContentValues();
    cv.put(COL_SYNCHRONISED, 1);
    // The ids are joined inline, for example [5, 9] becomes "_id IN (5,9)". An empty list matches
    // no rows.
    getDb().update(TABLE_NAME, cv, "" + COL_ID + " IN (" + TextUtils.join(",", commentsReceived) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
  }

  private static String getEventCode() {
    String pid = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
    // A null event code becomes "" so it can be bound as a selection argument.
    return TextUtils.isEmpty(pid) ? "" : pid;
  }

  /**
   *  Returns the selection for the stream messages
   *
   * @return the selection string
   */
  private static String getSelection() {
      // A parent uuid stored as the literal text "null" counts as no parent, the same as SQL NULL.
      return
          // Only that stream's messages
          COL_STREAM_ID+ "=? AND ("
          // That are either visible OR this was authored by user
          + COL_VISIBLE + "=? OR " + COL_ATTENDEE_SERIAL + "=?) "
          // Only the ones that are not a reply (a reply has the parent uuid set)
          + "AND ("+COL_ORIG_UUID+" IS NULL OR "+COL_ORIG_UUID+" = 'null') ";
  }

  /**
   * Table creation sql query
   */
  public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + //table name
    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + // a row id for this message
    COL_ATTENDEE_SERIAL + " INTEGER, " + // the attendee who sent the message
    COL_STREAM_ID + " TEXT, " + // stream this message was posted to
    COL_PID + " TEXT, " + // event code
    COL_MESSAGE + " TEXT, " + // the message text
    COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " + // timestamp of the message
    COL_SYNCHRONISED + " INTEGER DEFAULT(0), " + // whether the message has been received by server
    COL_STREAM_TYPE + " TEXT, " + // the stream type of the message (message, photo, tweet)
    COL_UUID + " TEXT UNIQUE, " + //the message uuid
    COL_ORIG_UUID + " TEXT, " + //the parent uuid
    COL_STATUS + " TEXT DEFAULT('" + StreamStatus.UNMODERATED.name().toLowerCase() + "')," + // The status of the message (is it allowed, rejected, unmoderated, moderator)
    COL_VISIBLE + " INTEGER DEFAULT(1)," + // whether the message is visible
    COL_ANONYMOUS + " INTEGER DEFAULT(0)" + // whether this message is anonymous or not
    ");";
}
