/*
 * Stores user-placed map pins in an encrypted SQLCipher file kept apart from event data, and also
 * creates an image ratings table that no method here reads or writes. open() must be called first,
 * since every query goes through the helper it builds. The helper creates both tables on first use
 * and migrates older files in onUpgrade. The add, remove and rename methods close the database
 * after each write. userLocationsCursor leaves closing its cursor to the caller.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.selbero.azimov.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Manages the storage of long-term user data that isn't tied to a specific
 * Event (isn't stored in the Model database), such as user locations
 * (custom pins) and image ratings.
 */
@Deprecated
public class PersistentStorage {
	private static final String TAG = "PersistentStorage";
	private static final String DATABASE_NAME = "persistentstorage.db";
	/**
	 * Raising this makes the helper call onUpgrade with the stored number as oldVersion; the
	 * branches there are keyed to versions 2 and 18.
	 */
	private static final int DATABASE_VERSION = 18;

	private static final String USERLOCATIONS_FIELD_ID = BaseColumns._ID;
	private static final String USERLOCATIONS_FIELD_LABEL = "label";
	private static final String USERLOCATIONS_FIELD_LAT = "latitude";
	private static final String USERLOCATIONS_FIELD_LONG = "longitude";
	private static final String USERLOCATIONS_FIELD_ICON = "icon";

	private static final String TABLE_USERLOCATIONS = "UserLocations";
	/**
	 * Latitude and longitude are declared INTEGER, but addUserLocation puts them as strings, so
	 * SQLite's column affinity decides the type actually stored.
	 */
	private static final String USERLOCATIONS_CREATE_TABLE =
			"CREATE TABLE " + TABLE_USERLOCATIONS +" " +
					"(" + USERLOCATIONS_FIELD_ID + " INTEGER PRIMARY KEY," +
					USERLOCATIONS_FIELD_LABEL + " TEXT," +
					USERLOCATIONS_FIELD_LAT + " INTEGER," +
					USERLOCATIONS_FIELD_LONG + " INTEGER," +
					USERLOCATIONS_FIELD_ICON + " TEXT);";

	private static final String IMAGERATINGS_FIELD_ID = BaseColumns._ID;
	private static final String IMAGERATINGS_FIELD_IMAGEID = "imageId";
	private static final String IMAGERATINGS_FIELD_RATING = "rating";

	private static final String TABLE_IMAGERATINGS = "ImageRatings";
	private static final String IMAGERATINGS_CREATE_TABLE =
			"CREATE TABLE " + TABLE_IMAGERATINGS +" " +
					"(" + IMAGERATINGS_FIELD_ID + " INTEGER PRIMARY KEY," +
					IMAGERATINGS_FIELD_IMAGEID + " TEXT," +
					IMAGERATINGS_FIELD_RATING + " INTEGER);";

	private DatabaseHelper mDbHelper;

	public void open(Context context) {
		// Closing any earlier helper first lets open() be called again without leaving the
		// previous database handle open.
		close();

		// SQLCipher's native libraries must be loaded before the helper opens any database, so
		// this comes before the helper is built.
		SQLiteDatabase.loadLibs(context);
		mDbHelper = new DatabaseHelper(context);
	}

	public void close() {
		if (mDbHelper != null)
			mDbHelper.close();
	}
	
	public SQLiteDatabase getdb(){
		return getWritableDatabase();
	}

	public Cursor userLocationsCursor() {
		Log.d(TAG, "quering for custom pins");

		SQLiteDatabase db = getReadableDatabase();
		
		// Returns every row with all five columns in no set order; the caller owns the cursor and
		// must close it.
		return db.query(TABLE_USERLOCATIONS, new String[] { USERLOCATIONS_FIELD_ID, USERLOCATIONS_FIELD_LABEL, USERLOCATIONS_FIELD_LAT, USERLOCATIONS_FIELD_LONG, USERLOCATIONS_FIELD_ICON },
				null, null, null, null, null);
	}

	private SQLiteDatabase getReadableDatabase() {
		return mDbHelper.getReadableDatabase("");
	}

	private SQLiteDatabase getWritableDatabase() {
		return mDbHelper.getWritableDatabase("");
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long addUserLocation(String label, String lat, String lng, String imageid) {
		Log.d(TAG, "inserting custom pin into db");

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(USERLOCATIONS_FIELD_LABEL, label);
		values.put(USERLOCATIONS_FIELD_LAT, lat);
		values.put(USERLOCATIONS_FIELD_LONG, lng);
		values.put(USERLOCATIONS_FIELD_ICON, imageid);
		long id = db.insert(TABLE_USERLOCATIONS, null, values);

		db.close();

		return id;
	}

	public void removeUserLocation(long id) {
		Log.d(TAG, "removing a custom pin");
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_USERLOCATIONS, USERLOCATIONS_FIELD_ID + "=" + id, null);
		db.close();
	}

	/**
	 * Returns null when no row has this id or the query yields no cursor.
	 */
	public String getUserLocationTitle(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_USERLOCATIONS,
				new String[] { USERLOCATIONS_FIELD_LABEL  },
				USERLOCATIONS_FIELD_ID + "=" + id,
				null, null, null, null);

		String label = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				label = cursor.getString(0);
			cursor.close();
		}
		return label;
	}

	public void renameUserLocationTitle(long id, String label) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(USERLOCATIONS_FIELD_LABEL, label);
		db.update(TABLE_USERLOCATIONS, values, BaseColumns._ID + "=?",
				new String[]{ String.valueOf(id) });

		db.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(USERLOCATIONS_CREATE_TABLE);
			db.execSQL(IMAGERATINGS_CREATE_TABLE);
		}

		/**
		 * Steps are cumulative. Upgrading from version 1 creates the ratings table and then drops
		 * the three old tables, while upgrading from version 5 runs only the drops. IF EXISTS
		 * keeps each drop harmless when the table is absent.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			if(oldVersion<2) {
				db.execSQL(IMAGERATINGS_CREATE_TABLE);
			}
			
			// drop for version 18
			if (oldVersion < 18) {

				// drop pid table
				db.execSQL("DROP TABLE IF EXISTS pid_category");
				db.execSQL("DROP TABLE IF EXISTS cache_record");
				db.execSQL("DROP TABLE IF EXISTS pid");
			}
		}
	}
}
