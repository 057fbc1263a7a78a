/*
 * Keeps the user's favorite attendees for the current event in a SQLite table, one row per
 * attendee serial, with every query and update limited to rows whose pid equals the app's event
 * code. The active column holds the favorite degree: 0 means removed, and 1 or more means a
 * favorite of that degree. Each local change clears both sync flags, so two separate sync passes
 * can each read pending rows with getUnSynchronised or getUnSynchronisedExt and then mark them
 * done by _id. New favorites are written through FavoriteManager, while removals and degree
 * changes are updated here, and moveToNextStatus chooses between them.
 */
package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pritelor.core.favorite.FavoriteManager;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.pojo.RankingFavorite;
import com.selbero.azimov.util.DateUtil;

import java.util.Collection;
import java.util.Date;

/**
 * Store the user data for favorite attendees
 *
 */
public class AttendeeFavorites extends UserDataBase {

  public static final String TABLE_NAME = "AttendeeFavorites";

  private static final String TAG = "AttendeeFavorites";

  private static final String COL_ID = BaseColumns._ID;

  public static final String COL_PID = "pid";

  public static final String COL_TIMESTAMP = "timestamp";

  public static final String COL_ACTIVE = "active";

  public static final String COL_SYNCHRONISED = "synchronised";

  public static final String COL_SYNCHRONISED_EXT = "synchronised_ext";

  public static final String COL_SERIAL = "serial";

  /**
   * serial is UNIQUE on its own rather than together with pid, so the table holds at most one row
   * for a given serial whatever its event code.
   */
  public static final String CREATE_TABLE = "CREATE TABLE "
          + TABLE_NAME + " ( "
          + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + COL_SERIAL + " INTEGER UNIQUE, "
          + COL_PID + " TEXT, "
          + COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
          + COL_ACTIVE + " INTEGER DEFAULT(1), "
          + COL_SYNCHRONISED + " INTEGER DEFAULT(0), "
          + COL_SYNCHRONISED_EXT + " INTEGER DEFAULT(0) );";

  public static boolean isFavorite(Context context, long serial) {

    // Any row with active of 1 or more counts, so degrees 2, 3 and so on are favorites too; the
    // cursor is closed before returning.
    Cursor favCursor = getDb().query(TABLE_NAME, new String[]{COL_SERIAL},
            COL_SERIAL + " = ? AND " + COL_PID + " = ? AND " + COL_ACTIVE + " >= 1", new String[]{Long.toString(serial), getEventCode()}, null, null, null);
    boolean isFav = favCursor.moveToFirst();
    favCursor.close();

    return isFav;
  }

  /**
   * Return the status for a particular attendee.
   *
   * @param serial the serial of the attendee
   * @return status of the attendee (0 for not favorite, 1 for regular fav, 2, 3 ... )
   */
  public static int getFavoriteStatus(long serial) {

    int result = 0;

    // Try-with-resources closes the cursor, and `<> 0` skips removed rows, so a missing or removed
    // attendee yields the initial 0.
    try (Cursor cursor = getDb().query(TABLE_NAME, new String[]{COL_ACTIVE},
            COL_SERIAL + " = ? AND " + COL_PID + " = ? AND " + COL_ACTIVE + " <> 0", new String[]{Long.toString(serial), getEventCode()}, null, null, null)) {
      if (cursor.moveToFirst()) {
        result = cursor.getInt(0);
      }
    }

    return result;
  }

  public static int getAttendeeActiveState(Context context, long serial) {
    // -1 is returned when no row exists for this serial and event, which callers can tell apart
    // from 0 (present but removed); if several rows matched, the last one read wins.
    int value = -1;
    Cursor cursor = getDb().query(TABLE_NAME, new String[]{COL_ACTIVE},
            COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{Long.toString(serial), getEventCode()}, null, null, null);

    if (cursor != null) {
      while (cursor.moveToNext()) {
        value = cursor.getInt(0);
      }
      cursor.close();
    }

    return value;
  }

  public static void addAttendee(Attendee attendee) {
    // Defaults: color 0, active 1 (a plain favorite), no meeting id, synchronized flag 1.
    addAttendee(attendee.serial(), 0, 1, null, 1);
  }

  public static void addAttendee(int serial) {
    addAttendee(serial, 0, 1, null, 1);
  }

  public static void addAttendee(long serial, int color, int active, String meetingId, int isSynchronized) {
    new FavoriteManager().addAttendee(serial, color, active, meetingId, isSynchronized);
  }

  public static void deactivateAttendee(Attendee attendee) {
    deactivateAttendee(attendee.serial());
  }

  public static void deactivateAttendee(long serial) {
    // The row is kept rather than deleted so that both sync passes can still report the removal.
    ContentValues values = new ContentValues();
    // Both flags are reset so getUnSynchronised and getUnSynchronisedExt each pick the row up
    // again.
    values.put(COL_SYNCHRONISED, 0);
    values.put(COL_SYNCHRONISED_EXT, 0);
    values.put(COL_ACTIVE, 0);
    // The timestamp is stored as a UTC ISO string, replacing the column's CURRENT_TIMESTAMP
    // default.
    values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(new Date()));

    getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{String.valueOf(serial), getEventCode()});
  }

  /**
   * Move from one status to the next one
   *
   * @return the new status
   */
  public static int moveToNextStatus(Context context, Attendee attendee, int status) {
    // Degrees wrap around modulo the maximum, which must be nonzero; for example, with a maximum
    // of 3: 0 goes to 1 (add), 1 goes to 2 (update), and 2 goes to 0 (deactivate).
    int result = (status + 1) % RankingFavorite.getMaxFavoriteDegree();
    // if the status goes back to 0 we deactivate it
    if (result == 0) {
      AttendeeFavorites.deactivateAttendee(attendee);
    }
    // if we are adding a fav
    else if (result == 1) {
      AttendeeFavorites.addAttendee(attendee);
    }
    // if we are changing status
    else {
      AttendeeFavorites.updateStatus(attendee, result);
    }

    return result;
  }

  /**
   * Update the status of an Attendee
   *
   * @param attendee the attendee
   * @param status   the new status for the attendee
   */
  public static void updateStatus(Attendee attendee, int status) {

    // Only an existing row is updated; if the attendee has no row for this event, nothing is
    // written.
    ContentValues values = new ContentValues();
    values.put(COL_SYNCHRONISED, 0);
    values.put(COL_SYNCHRONISED_EXT, 0);
    values.put(COL_ACTIVE, status);
    values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(new Date()));

    getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{String.valueOf(
            attendee.serial()), getEventCode()});
  }

  /**
   * Get the favorite attendees. The returned value is a comma separated string
   * that can be used directly inside of in a WHERE IN () in a SQL statement.
   *
   * @return the comma separated string of favorite attendee ids
   */
  public static String getActiveAttendees() {
    return LegacyFavoritesUtil.getActiveSerialCSV(TABLE_NAME, COL_SERIAL, COL_PID, COL_ACTIVE);
  }

  public static String getActiveAttendeesNotIn(String serialsToExclude) {
    // A null exclusion list is passed on as an empty string.
    return LegacyFavoritesUtil.getActiveSerialCSVNotIn(TABLE_NAME, COL_SERIAL, COL_PID, COL_ACTIVE,
            serialsToExclude == null ? "" : serialsToExclude);
  }

  public int getActiveCount() {
    // Splitting "" gives one empty element, so an empty list counts as 0; "4,7" gives 2.
    String[] numAtts = getActiveAttendees().split(",");
    return TextUtils.isEmpty(numAtts[0]) ? 0 : numAtts.length;
  }

  public static Cursor getUnSynchronised() {
    // Removed rows are included too, and the active column lets the caller tell a removal from an
    // addition; the caller must close the returned cursor.
    return getDb().query(TABLE_NAME, new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE}, COL_PID + " = ? AND "
            + COL_SYNCHRONISED + "=0", new String[]{getEventCode()}, null, null, null);
  }

  public static void setSynchronised(Collection<Integer> databaseIds) {
    ContentValues values = new ContentValues();
    values.put(COL_SYNCHRONISED, 1);
    // The ids are joined as a literal comma-separated IN list, and the pid condition keeps the
    // update within the current event.
    getDb().update(TABLE_NAME, values, COL_ID + " IN (" + TextUtils.join(",", databaseIds) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
  }

  public static Cursor getUnSynchronisedExt() {
    return getDb().query(TABLE_NAME, new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE}, COL_PID + " = ? AND "
            + COL_SYNCHRONISED_EXT + "=0", new String[]{getEventCode()}, null, null, null);
  }

  public static void setSynchronisedExt(Collection<Integer> databaseIds) {
    if (databaseIds != null) {
      ContentValues values = new ContentValues();
      values.put(COL_SYNCHRONISED_EXT, 1);
      getDb().update(TABLE_NAME, values, COL_ID + " IN (" + TextUtils.join(",", databaseIds) + ") AND " + COL_PID + " = ?",
              new String[]{getEventCode()});
    }
  }

  /**
   * A null or empty event code becomes "", so the pid selection argument is never null.
   */
  private static String getEventCode() {
    String eventPid = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
    return TextUtils.isEmpty(eventPid) ? "" : eventPid;
  }
}
