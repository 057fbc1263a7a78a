/*
 * Fetches one attendee's extra profile data from the web API and caches it locally, keyed by the
 * serial given to the constructor. loadAttendee first reads the stored sync time into mUpToDate,
 * then syncAttendee requests the data only when that cache is not valid. On a successful response,
 * a disk thread saves each top-level JSON key as an AuxAttendeeData row, stamps a new sync time
 * and posts RefreshDetailSections so views can reload.
 */
package com.selbero.azimov.services;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.AttendeeSyncTime;
import com.selbero.azimov.model.AuxAttendeeData;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.RefreshDetailSections;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuxAttendeeSyncApi {

    private static final String TAG = "AuxAttendeeSyncApi";

    private static final String JSON_VALUE = "value";

    private static final String KEY_PROFILE_USER_ID = "profile_user_id";

    private String mSerialRef;

    /**
     * Starts false and is set only by checkIfValid; false means a fetch is needed.
     */
    private boolean mUpToDate;

    public AuxAttendeeSyncApi(String attendee_serial_id) {
        mSerialRef = attendee_serial_id;
    }

    public void loadAttendee() {
        // Must run before syncAttendee; otherwise mUpToDate stays false and every load hits the
        // network.
        checkIfValid();
        syncAttendee();
    }

    private void createAuxAttendeeData(Map<String, String> data) {
        for (Map.Entry<String, String> pairs : data.entrySet()) {

            AuxAttendeeData attendeeData = new AuxAttendeeData(mSerialRef);

            attendeeData.setKey(pairs.getKey());
            attendeeData.setValue(pairs.getValue());

            attendeeData.save();
        }
    }

    private void syncAttendee() {
        if (!mUpToDate) {
            
            // Without a connection the method returns before any request, so no data is saved and
            // the sync time is left as it was.
            if (!NetworkUtil.internetConnectedOrAlert(R.string.error_attendee_data_no_internet)) {
                return;
            }

            Map<String, Object> values = new HashMap<String, Object>();
            values.put(KEY_PROFILE_USER_ID, mSerialRef);

            EbApiRequest
                    .with(EbApiEndpoint.attendee_data)
                    .asGet()
                    .withValues(values)
                    .withJsonObjectListener((success, request, response) -> {
                        if (success) {
                            // The sync time is stamped only after a successful response and after
                            // saving, so a failed request leaves the cache invalid and the next
                            // load fetches again.
                            ThreadManager.disk().run(() -> {
                                saveData(response);
                                updateSyncTime();
                                BusProvider.post(new RefreshDetailSections());
                            });
                        }
                    })
                    .startRequest();
        }
    }

    public void updateSyncTime() {
        AttendeeSyncTime attendeeSyncTime = new AttendeeSyncTime(mSerialRef);
        attendeeSyncTime.updateTime();
    }

    public void saveData(final JSONObject jsonObject) {

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Each top-level value must be a JSON object: for {"a":{...},"b":5}, "a" is saved
                // while "b" throws, is logged and skipped, and the loop goes on.
                new AuxAttendeeData(mSerialRef, key, jsonObject.getJSONObject(key)).save();
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    private void checkIfValid() {
        AttendeeSyncTime syncTime = new AttendeeSyncTime(mSerialRef);
        mUpToDate = syncTime.isValid();
    }

    public static boolean isDataExtensionFromWeb() {
        return CONFIG.attendeeJsonDataExtensions();
    }
}
