/*
 * Base class for event-like data objects, with static helpers around it. The helpers map stored
 * header type text to HeaderType and turn original serials into local serials. Detail views go to
 * Event or Index depending on CONFIG.forceDetailEventView(). Subclasses supply the category,
 * parent and related-item accessors. quickPlayVideo opens a video URL outside the app after a
 * network check, first lifting a muted music stream when configured to.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.Settings;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;

import java.util.HashSet;

public abstract class EventObj extends DataObject {

    /**
     * Each constant pairs a numeric code with a name so a stored value can be matched either way;
     * both lookups fall back to SQUARE for unknown input.
     */
    public enum HeaderType {
        SQUARE(1, "square"), WIDE(2, "wide");

        public final int value;
        public final String name;

        private HeaderType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public static HeaderType fromValue(int value) {
            for (HeaderType i : HeaderType.values()) {
                if (i.value == value) {
                    return i;
                }
            }
            return SQUARE;
        }


        public static HeaderType fromName(String name) {
            for (HeaderType i : HeaderType.values()) {
                if (i.name.equals(name)) {
                    return i;
                }
            }
            return SQUARE;
        }
    }

    /**
     * Only childRef is passed on to DataObject.
     */
    public EventObj(long childRef, String child_table_name)
    {
        super(childRef);
    }

    @Deprecated
    protected abstract Cursor categories();

    public abstract int parentRef();

    public abstract String related();

    public abstract Cursor relatedCursor();

    public abstract String getCategoryTableName();


    /**
     * Builds a quoted IN list from the non-empty entries, for example {"a", "", "b"} gives
     * 'a','b', and returns the matching serials from eventTable. When every entry is empty no
     * query runs and the set comes back empty; duplicate serials fold into one.
     */
    public static HashSet<Integer> getSerialsFromOriginalSerials(String[] originalSerials, String eventTable) {

        HashSet<Integer> serials = new HashSet<Integer>();

        String criteria = "";

        for (String originalSerial : originalSerials) {
            if(!TextUtils.isEmpty(originalSerial)) {
                // Escape quotes so each value stays inside its SQL string literal
                String escaped = originalSerial.replace("'", "''");
                if (TextUtils.isEmpty(criteria)) {
                    criteria = "'" + escaped + "'";
                } else {
                    criteria += ",'" + escaped + "'";
                }
            }
        }

        if(!TextUtils.isEmpty(criteria)) {
            String sql = "SELECT serial FROM " + eventTable + " WHERE original_serial IN (" + criteria + ")";
            Cursor cursor = Database.getDB().query(sql);

            if (cursor != null && cursor.moveToFirst()){
                do {
                    serials.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }

            if(cursor != null) {
                cursor.close();
            }
        }

        return serials;

    }

    /**
     * Any table name other than "event" is treated as an Index serial.
     */
    public static String getName(String table, int serial) {

        if(table.equals("event")){
            Event event = new Event(serial);
            return event.name();
        } else {
            Index index = new Index(serial);
            return index.name();
        }
    }

    public HeaderType tblHeaderType() {
        String type = this.getString("tbl_header_type");
        return EventObj.getHeaderType(type);
    }

    /**
     * Digits-only text is parsed as a code, so "2" gives WIDE and "7" gives SQUARE; other text is
     * matched by name, so "wide" gives WIDE; null or "" gives SQUARE. A digit string beyond int
     * range makes parseInt throw NumberFormatException.
     */
    public static HeaderType getHeaderType(String raw) {
        HeaderType headerType = HeaderType.SQUARE;
        if (!TextUtils.isEmpty(raw)) {
            if (TextUtils.isDigitsOnly(raw)) {
                int value = Integer.parseInt(raw);
                headerType = HeaderType.fromValue(value);
            } else {
                headerType = HeaderType.fromName(raw);
            }
        }
        return headerType;
    }

    public String description() {
        return this.getDataExtensionByKey(DetailsDisplay.getDataExtensionKey(getDetailsDisplayType(), "description_show_more"));
    }

    /**
     * Nothing happens unless internetConnectedOrAlert() returns true.
     */
    public static void quickPlayVideo(FragmentActivity activity, String videoURL) {
        if (NetworkUtil.internetConnectedOrAlert()) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // With CONFIG.ignoreMuteButton() on and the music stream at 0, volume is raised to
                // 15% of the maximum, truncated, so a maximum of 15 gives 2; flag 0 asks for no
                // volume UI.
                if (CONFIG.ignoreMuteButton() && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    int index = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.15);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
                }
            }

            Util.OpenWebSite.with(activity, videoURL).setOpenExternal().open();

        }
    }

    public static void launchDetailsPageFromEventSerial(long eventSerial) {
        ReplaceInfoUtil.post(new Event(eventSerial));
    }

    /**
     * Returns true when there are no speakers. Otherwise the answer comes from Event.hasSpeakers
     * with the query stored in the get_speakers_count_query setting, and is false when that
     * setting is missing.
     */
    protected static boolean isLaunchingEventDetails(long serial, long number_of_speakers) {
        boolean obligatoryTest = true;

        if (number_of_speakers > 0) {
            String get_speakers_count_query = Settings.getString("get_speakers_count_query");
            if (get_speakers_count_query != null)
                obligatoryTest = Event.hasSpeakers(get_speakers_count_query, serial);
            else
                obligatoryTest = false;
        }

        return obligatoryTest;
    }

    /**
     * CONFIG.forceDetailEventView() chooses between the Event and Index detail paths;
     * getDetailsBundle below follows the same rule.
     */
    public static void launchDetailsDialogFragment(long eventSerial) {
        if (CONFIG.forceDetailEventView()) {
            Event.launchDetailsDialogFragment(eventSerial);
        } else {
            Index.launchDetailsDialogFragmentFromEventSerial(eventSerial);
        }
    }

    public static Bundle getDetailsBundle(long eventSerial) {
        if (CONFIG.forceDetailEventView()) {
            return Event.getEventDetailBundle(eventSerial);
        }
        return Index.getIndexDetailBundleFromEventSerial(eventSerial);
    }


}
