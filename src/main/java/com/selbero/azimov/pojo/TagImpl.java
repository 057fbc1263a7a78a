package com.selbero.azimov.pojo;

import android.database.Cursor;

import com.pritelor.database.attendee.AttendeeDbUtil;
import com.selbero.azimov.interfaces.Tag;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Default tag implementation
 */
public class TagImpl implements Tag {

    /**
     * Column positions
     */
    private static final int COL_SERIAL_POS = 0;
    /**
     * Indexes follow the SELECT_COL order.
     */
    private static final int COL_TAG_POS = 1;

    /**
     * Array of columns to include in the cursor
     */
    private static final String SELECT_COL[] = new String[]{
            "serial",
            "tag"
    };

    /**
     * Tag serial - must be populated
     */
    private String mSerial;

    /**
     * Tag name - must be populated from serial
     */
    private String mName = "";

    /**
     * Tag is active
     */
    private boolean mActive;

    /**
     * Toggles the hydrator
     */
    private boolean hydrated;

    /**
     * Constructor
     *
     * @param iSerial serial for this tag
     */
    public TagImpl(String iSerial) {
        // The serial must be non-null; hydration, equals and hashCode dereference it. The serial
        // "-1" marks a tag that is never looked up.
        this.mSerial = iSerial;
    }

    /**
     * Populates the name of the tag from the serial
     * Should be called before any public methods
     */
    private void populateTagFromId() {
        // hydrated is set before the query, so the lookup runs at most once per instance, even
        // when no row matches.
        if (!mSerial.equals("-1") && !hydrated) {
            hydrated = true;
            populateFromDB("serial = ?", new String[]{mSerial});
        }
    }

    /**
     * Populates this tag from the data base
     *
     * @param whereClause selection
     * @param whereArgs   selection arguments
     */
    private void populateFromDB(String whereClause, final String[] whereArgs) {

        // Gets the attendee DB
        final SQLiteDatabase lDb = AttendeeDbUtil.currentAttendeeDb();
        if (lDb == null) {
            // Resetting hydrated lets the next accessor retry once a database is available.
            hydrated = false;
            return;
        }

        // The tag stays invalid unless a matching row is found
        mSerial = "-1";

        // Default serial and tag
        String lSerial = "-1";
        // With no matching row, the serial ends as "-1" and the name as empty. If the query
        // throws, the serial is already "-1".
        String lTag = "";

        // First we try to get it from the DB
        try (Cursor lCursor = lDb.query("tag", SELECT_COL, whereClause, whereArgs, null, null, null)) {
            // Travel through result set
            if (lCursor.moveToNext()) {
                // We store new serial & tag based on position            
                lTag = lCursor.getString(COL_TAG_POS);
                // Only the first matching row is used.
                lSerial = lCursor.getString(COL_SERIAL_POS);
            }
        }

        // Populate members
        mName = lTag;
        mSerial = lSerial;
    }


    /**
     * Gets the serial or id for the tag
     */
    @Override
    public String getSerial() {
        // Every accessor hydrates first, so the first call may hit the database.
        populateTagFromId();
        return mSerial;
    }

    /**
     * Gets the name or text description for tag
     */
    @Override
    public String getName() {
        populateTagFromId();
        return mName;
    }

    /**
     * Sets the active state for the tag
     *
     * @param iActive active or not
     */
    @Override
    public void setActive(boolean iActive) {
        populateTagFromId();
        // The active flag lives only in memory and is not part of equality.
        this.mActive = iActive;
    }

    /**
     * Checks whether the tag is active
     *
     * @return active or not
     */
    @Override
    public boolean isActive() {
        populateTagFromId();
        return this.mActive;
    }

    /**
     * to string
     *
     * @return string rep
     */
    @Override
    public String toString() {
        populateTagFromId();
        return this.mName;
    }

    /**
     * Checks equality
     *
     * @param iObject object to check
     * @return equals
     */
    @Override
    public boolean equals(Object iObject) {
        if (this == iObject) {
            return true;
        }

        if ((iObject == null) || (getClass() != iObject.getClass())) {
            return false;
        }

        TagImpl lTagImpl = (TagImpl) iObject;

        // equals and hashCode read mSerial without hydrating. Hydration can change mSerial to "-1"
        // or to the stored serial, so the hash can differ before and after the first accessor
        // call.
        if (!this.mSerial.equals(lTagImpl.mSerial)) {
            return false;
        }

        return true;
    }

    /**
     * Gets hash code for tag : unique serial
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        return this.mSerial.hashCode();
    }
}
