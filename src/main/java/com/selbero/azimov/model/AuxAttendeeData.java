package com.selbero.azimov.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.util.Log;

import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Auxiliary Data for Attendee
 */
public class AuxAttendeeData {

    private static final String TAG = "AuxAttendeeData";

    public static final String TABLE_NAME = "aux_attendee_data";
    private static final String COL_ID = "serial";
    private static final String COL_TABLE_NAME = "table_name";
    public static final String COL_SERIAL_REF = "serial_ref";
    private static final String COL_TITLE = "title";
    private static final String COL_SUBTITLE = "subtitle";
    private static final String COL_KEY = "key";
    private static final String COL_PICTURE_URL = "picture_url";
    private static final String COL_LINK = "link";
    private static final String COL_VALUE = "value";
    private static final String COL_GROUPING = "grouping";
    private static final String COL_SORT_ORDER = "sort_order";

    private String mId;
    /**
     * No setter exists for this field, so every saved row stores "a" as its table name.
     */
    private String mTableName = "a";
    private String mSerialRef;
    private String mKey;
    private String mTitle;
    private String mSubtitle;
    private String mPictureUrl;
    private String mLink;
    private String mValue;
    private String mGrouping;
    private int mSortOrder;

    /**
     * UNIQUE(serial_ref, key) means save() replaces any existing row for the same attendee and
     * key, under a new serial unless an id is set.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ( "
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, "
                    + COL_TABLE_NAME + " TEXT, "
                    + COL_SERIAL_REF + " TEXT NOT NULL, "
                    + COL_TITLE + " TEXT, "
                    + COL_SUBTITLE + " TEXT, "
                    + COL_KEY + " TEXT NOT NULL, "
                    + COL_PICTURE_URL + " TEXT, "
                    + COL_LINK + " TEXT, "
                    + COL_VALUE + " TEXT, "
                    + COL_GROUPING + " TEXT, "
                    + COL_SORT_ORDER + " INTEGER, "
                    + "UNIQUE (" + COL_SERIAL_REF + " , " + COL_KEY + ") "
                    + ");";

    /**
     * Instantiates a new aux attendee data from a parent attendee serial
     *
     * @param serialRef the serial ref
     */
    public AuxAttendeeData(String serialRef) {
        mSerialRef = serialRef;
    }

    /**
     * Instantiate a new aux attendee data from a json object
     *
     * @param attendeeSerial
     * @param key
     * @param obj
     */
    public AuxAttendeeData(String attendeeSerial, String key, JSONObject obj) {
        this(attendeeSerial);

        // The key comes only from this argument. A "key" field in the JSON is not mapped.
        mKey = key;
        parseJsonObject(obj);
    }

    /**
     * Parses the JSON object and calls methods to set the fields
     *
     * @param obj
     */
    private void parseJsonObject(JSONObject obj) {

        for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
            final String key = iter.next();
            // optString turns numbers and booleans into text. Empty values are skipped, so they
            // never clear a field already set.
            final String value = obj.optString(key);

            if (!TextUtils.isEmpty(value)) {
                setFieldByKey(key, value);
            }
        }
    }

    /**
     * Sets the field mapped with the provided key
     * Checks fo parsing errors on the key sort order
     *
     * @param key
     * @param value
     */
    private void setFieldByKey(String key, String value) {
        // Unmatched keys are ignored, including serial, serial_ref, table_name and key.
        switch (key) {
            case COL_TITLE:
                mTitle = value;
                break;
            case COL_SUBTITLE:
                mSubtitle = value;
                break;
            case COL_PICTURE_URL:
                mPictureUrl = value;
                break;
            case COL_LINK:
                mLink = value;
                break;
            case COL_VALUE:
                mValue = value;
                break;
            case COL_SORT_ORDER:
                try {
                    // A value such as "3.0" or "x" fails to parse and gives 0. An absent
                    // sort_order also stays 0.
                    mSortOrder = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    Log.d(TAG, "invalid sort order", e);
                    mSortOrder = 0;
                }
                break;
            case COL_GROUPING:
                mGrouping = value;
                break;
        }
    }

    /**
     * Create content values based on current object properties
     *
     * @return
     */
    private ContentValues createContentValues() {

        final ContentValues values = new ContentValues();
        // The id is written only when set; otherwise AUTOINCREMENT assigns one.
        if (!TextUtils.isEmpty(getId())) {
            values.put(COL_ID, getId());
        }

        values.put(COL_TABLE_NAME, getTableName());
        values.put(COL_SERIAL_REF, getSerialRef());
        values.put(COL_KEY, getKey());
        values.put(COL_TITLE, getTitle());
        values.put(COL_SUBTITLE, getSubtitle());
        values.put(COL_PICTURE_URL, getPictureUrl());
        values.put(COL_LINK, getLink());
        values.put(COL_VALUE, getValue());
        values.put(COL_GROUPING, getGrouping());
        // The sort order is always written, as 0 when it was never set.
        values.put(COL_SORT_ORDER, getSortOrder());

        return values;
    }

    /**
     * Gets the id of the aux data
     *
     * @return the id
     */
    public String getId() { return mId; }

    /**
     * Sets the id of the aux data
     *
     * @param Id the new id
     */
    public void setId( final String Id ) { mId = Id; }

    /**
     * Gets the table name
     *
     * @return the table name
     */
    public String getTableName() { return mTableName; }

    /**
     * Gets the serial ref - parent attendee serial.
     *
     * @return the serial ref
     */
    public String getSerialRef() { return mSerialRef; }

    /**
     * Sets the serial ref.
     *
     * @param serialRef the new serial ref
     */
    public void setSerialRef(String serialRef) { mSerialRef = serialRef; }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() { return mTitle; }

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) { mTitle = title; }

    /**
     * Gets the subtitle.
     *
     * @return the subtitle
     */
    public String getSubtitle() { return mSubtitle; }

    /**
     * Sets the subtitle.
     *
     * @param subtitle the new subtitle
     */
    public void setSubtitle(String subtitle) { mSubtitle = subtitle; }

    /**
     * Gets the picture url.
     *
     * @return the picture url
     */
    public String getPictureUrl() { return mPictureUrl; }

    /**
     * Sets the picture url.
     *
     * @param pictureUrl the new picture url
     */
    public void setPictureUrl(String pictureUrl) { mPictureUrl = pictureUrl; }

    /**
     * Gets the link.
     *
     * @return the link
     */
    public String getLink() { return mLink; }

    /**
     * Sets the link.
     *
     * @param link the new link
     */
    public void setLink(String link) { mLink = link; }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() { return mValue; }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(String value) { mValue = value; }

    /**
     * Gets the grouping.
     *
     * @return the grouping
     */
    public String getGrouping() { return mGrouping; }

    /**
     * Sets the grouping.
     *
     * @param grouping the new grouping
     */
    public void setGrouping(String grouping) { mGrouping = grouping; }

    /**
     * Gets the sort order.
     *
     * @return the sort order
     */
    public int getSortOrder() { return mSortOrder; }

    /**
     * Sets the sort order.
     *
     * @param sortOrder the new sort order
     */
    public void setSortOrder(int sortOrder) { mSortOrder = sortOrder; }

    /**
     * Gets the key.
     *
     * @return the prop
     */
    public String getKey() { return mKey; }

    /**
     * Sets the key.
     *
     * @param prop the new key
     */
    public void setKey(String prop) { mKey = prop; }

    /**
     * Saves this aux data only if the attendee was saved first
     * in the one to many schema
     */
    public void save() {
        // "-1" means the parent attendee has not been saved yet. In that case nothing is written
        // and an error is logged.
        if (!mSerialRef.equals("-1")) {

            getDatabase().insertWithOnConflict(TABLE_NAME, null, createContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            Log.e(TAG, "Invalid serial for auxiliary"
                    + " attendee data");
        }
    }

    private SQLiteDatabase getDatabase() { return UserData.getInstance().getdb(); }

}
