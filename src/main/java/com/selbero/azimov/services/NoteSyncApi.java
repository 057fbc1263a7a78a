package com.selbero.azimov.services;

import android.database.Cursor;

import com.pritelor.core.AppComponent;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.NoteFavorites;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronises the attendee's notes with the server: sends the notes changed since the last sync, then keeps
 * the notes that the server holds.
 */
public class NoteSyncApi implements AppComponent {

    private static final String TAG = "NoteSyncApi";

    /**
     * Starts a notes sync, when the attendee is logged in
     */
    public void syncNotes() {
        if (EbApiEndpoint.note_sync.isEnabled() && AttendeeApi.getInstance().isLoggedIn()) {
            ThreadManager.serial().run(this::sendSyncRequest);
        }
    }

    private void sendSyncRequest() {
        List<Integer> sent = new ArrayList<>();
        JSONObject payload = new JSONObject();
        try (Cursor cursor = NoteFavorites.getUnSynchronised()) {
            JSONArray notes = new JSONArray();
            while (cursor.moveToNext()) {
                sent.add(cursor.getInt(0));
                notes.put(new JSONObject()
                        .put("type", cursor.getString(1))
                        .put("object_id", cursor.getLong(2))
                        .put("note", cursor.getString(3))
                        .put("timestamp", DateUtil.getIso8601FromUtcTimestamp(cursor.getString(4)))
                        .put("active", cursor.getInt(5)));
            }
            payload.put("notes", notes);
        } catch (JSONException e) {
            Log.d(TAG, "Error when building the notes payload: " + e.getMessage());
            return;
        }

        EbApiRequest.with(EbApiEndpoint.note_sync)
                .withJSONObject(payload)
                .withJsonObjectListener((success, request, response) -> {
                    if (success && response != null) {
                        ThreadManager.serial().run(() -> saveServerNotes(response, sent));
                    }
                })
                .startRequest();
    }

    /**
     * Marks the sent notes synchronised and keeps the notes of the reply
     */
    private void saveServerNotes(JSONObject response, List<Integer> sent) {
        if (!sent.isEmpty()) {
            NoteFavorites.setSynchronised(sent);
        }
        JSONArray notes = response.optJSONArray("notes");
        for (int i = 0; notes != null && i < notes.length(); i++) {
            JSONObject note = notes.optJSONObject(i);
            if (note != null) {
                NoteFavorites.addNoteFromSync(note.optString("type"), note.optLong("object_id"),
                        note.optString("note"), note.optInt("active", 1), note.optString("timestamp", null));
            }
        }
        BusProvider.post(new NoteFavorites.OnNoteChanged());
    }
}
