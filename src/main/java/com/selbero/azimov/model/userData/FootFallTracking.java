package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.os.Build;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A datatable containing user foot fall (indoor tracking) data.
 *
 */
public class FootFallTracking extends UserDataBase {


    public static final String TABLE_NAME = "FootFallTracking";

    public static final String COL_UUID = "uuid";
    public static final String COL_LAT = "lat";
    public static final String COL_LONG = "lng";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_LEVEL = "level";
    public static final String COL_RSSI = "rssi";
    public static final String COL_BEACON_MAJOR = "beacon_major";
    public static final String COL_PID = "pid";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
                    " ( " +
                    COL_UUID + " TEXT PRIMARY KEY, " +
                    COL_PID + " TEXT, " +
                    COL_LAT + " DOUBLE, " +
                    COL_LONG + " DOUBLE, " +
                    COL_LEVEL + " INTEGER, " +
                    COL_RSSI + " INTEGER, " +
                    COL_BEACON_MAJOR + " TEXT, " +
                    COL_TIMESTAMP + " TIMESTAMP " +
                    " );";

    private static final String TAG = "FootFallTracking";


    private String mUUID;
    private double mLat;
    private double mLong;
    private int mLevel;
    private int mRssi;
    private String mBeaconMajor;
    private long mTimestamp;

    // redundant copy of the pid
    private String mPid;

    private static long sLastAllDataSyncTime = 0;


    public FootFallTracking(double lat, double lng, int level, int rssi, String beaconMajor, long timestamp) {
        this.mUUID = UUID.randomUUID().toString();
        this.mLat = lat;
        this.mLong = lng;
        this.mLevel = level;
        this.mRssi = rssi;
        this.mBeaconMajor = beaconMajor;
        this.mTimestamp = timestamp;
        this.mPid = Model.getPid();
    }


    public FootFallTracking(Cursor c) {
        try {
            this.mUUID = c.getString(c.getColumnIndexOrThrow(COL_UUID));
            this.mLat = c.getDouble(c.getColumnIndexOrThrow(COL_LAT));
            this.mLong = c.getDouble(c.getColumnIndexOrThrow(COL_LONG));
            this.mLevel = c.getInt(c.getColumnIndexOrThrow(COL_LEVEL));
            this.mRssi = c.getInt(c.getColumnIndexOrThrow(COL_RSSI));
            this.mBeaconMajor = c.getString(c.getColumnIndexOrThrow(COL_BEACON_MAJOR));

            Date dt = DateUtil.datetime_from_utc(c.getString(c.getColumnIndexOrThrow(COL_TIMESTAMP)));
            this.mTimestamp = dt == null ? -1 : dt.getTime();
            this.mPid = c.getString(c.getColumnIndexOrThrow(COL_PID));
        } catch (Exception e) {
            Log.d(TAG, "Error in FootFallTracking constructor");
        }

    }

    /**
     * Saves this object into the database
     */
    public void save() {


        ThreadManager.disk().run(() -> {


            ContentValues values = new ContentValues();

            // UUID
            values.put(COL_UUID, getUUID());
            values.put(COL_LAT, getLat());
            values.put(COL_LONG, getLong());
            values.put(COL_LEVEL, getLevel());
            values.put(COL_RSSI, getRssi());
            values.put(COL_BEACON_MAJOR, getBeaconMajor());
            values.put(COL_TIMESTAMP, DateUtil.DateBuilder.withDate(new Date(getTimestamp())).getUtcIsoString());
            values.put(COL_PID, getPid());

            getDb().insert(TABLE_NAME, null, values);
        });

    }

    /**
     * Whether indoor foot fall tracking is enabled
     */
    public static boolean isEnabled() {
        return CONFIG.indoorFootfallTrackingEnabled();
    }

    public static String[] getProjection() {
        return new String[]{
                COL_UUID,
                COL_LAT,
                COL_LONG,
                COL_LEVEL,
                COL_RSSI,
                COL_BEACON_MAJOR,
                COL_TIMESTAMP,
                COL_PID
        };
    }

    /**
     * Get a list of all the stored foot fall records, oldest first.
     *
     * @return the list of {@link FootFallTracking}
     */
    public static List<FootFallTracking> getAll() {

        Cursor cursor = getDb().query(
                TABLE_NAME,
                getProjection(),
                null,
                null,
                null,
                null,
                COL_TIMESTAMP + " ASC");
        List<FootFallTracking> trackings = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            trackings.add(new FootFallTracking(cursor));
        }
        cursor.close();

        return trackings;

    }

    /**
     * Synchronize all the data with the endpoint
     */
    public static void sync() {

        if (!shouldSync()) {
            return;
        }

        List<FootFallTracking> allFootFallData = FootFallTracking.getAll();


        if (allFootFallData.isEmpty()) {
            return;
        }


        JSONArray footFallEntries = new JSONArray();

        for (FootFallTracking data : allFootFallData) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("beacon_major", data.getBeaconMajor());
                obj.put("lastUpdated", data.getTimestamp());
                obj.put("latitude", data.getLat());
                obj.put("longitude", data.getLong());
                obj.put("pid", data.getPid());
                obj.put("cid", Model.getCID(Controller.getContext()));
                obj.put("level", data.getLevel());
                obj.put("uuid", data.getUUID());
                obj.put("accuracy", data.getRssi());
                obj.put("name", Build.MODEL);

                footFallEntries.put(obj);
            } catch (JSONException e) {
                Log.e(TAG, "Error while writing FootFallTracking JSON Array");
            }
        }


        /*
         *   make a post request to send this data.
         */
        String endpoint = CONFIG.indoorFootfallTrackUrl();
        ApiRequest.with(Controller.getContext(), endpoint)
                .withJSONArray(footFallEntries)
                .withJsonObjectListener(new ApiRequest.JsonObjectRequestListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, ApiRequest ctx, JSONObject json) {
                        if (success && json != null
                                && json.optString("status", "error").equals("success")) {
                            // delete all data but the last 5 records.
                            FootFallTracking.cleanAllButLast5();
                        }
                    }
                })
                .startRequest();


    }

    /**
     * Delete all records but the last 5 records from this table
     */
    public static void cleanAllButLast5() {
        getDb().execSQL(
                "DELETE FROM " + FootFallTracking.TABLE_NAME + " " +
                        "WHERE " + FootFallTracking.COL_UUID + " NOT IN " +
                        "(" +
                        "  SELECT " + FootFallTracking.COL_UUID +
                        "  FROM (" +
                        "    SELECT " + FootFallTracking.COL_UUID +
                        "    FROM " + FootFallTracking.TABLE_NAME +
                        "    ORDER BY " + FootFallTracking.COL_TIMESTAMP + " DESC" +
                        "    LIMIT 5" +
                        "  )" +
                        ");"
        );
    }


    /**
     * Checks if all data should be synced.
     */
    private static boolean shouldSync() {
        if (!NetworkUtil.isInternetConnected()) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - sLastAllDataSyncTime > getSyncDelayInMilli()) {
            sLastAllDataSyncTime = currentTime;
            return true;
        }

        return false;
    }

    /**
     * Get the refresh interval in milliseconds
     */
    private static long getSyncDelayInMilli() {
        return CONFIG.indoorFootfallTrackSyncDelay() * 1000L;
    }


    public String getUUID() {
        return mUUID;
    }

    public double getLat() {
        return mLat;
    }

    public double getLong() {
        return mLong;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getRssi() {
        return mRssi;
    }

    public String getBeaconMajor() {
        return mBeaconMajor;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getPid() {
        return mPid;
    }


    @Override
    public String toString() {
        return "FootFallTracking{" +
                "mPid='" + mPid + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mBeaconMajor='" + mBeaconMajor + '\'' +
                ", mRssi=" + mRssi +
                ", mLevel=" + mLevel +
                ", mLong=" + mLong +
                ", mLat=" + mLat +
                ", mUUID='" + mUUID + '\'' +
                '}';
    }


}
