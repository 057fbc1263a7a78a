package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.DirectMessages;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service API for 1:1 messaging
 */
public class AttendeeMessagingApi {

    /**
     * Profile data-extension key for the direct-message opt-in. The value "1" means allowed.
     * optInOut also uses it as the Sync user-data key.
     */
    public static final String PROFILE_KEY_ALLOW_DIRECT_MESSAGE = "allow_instant";

    /**
     * Profile data-extension key for the email opt-in. It follows the same "1"/"0" rule as the
     * direct-message key.
     */
    public static final String PROFILE_KEY_ALLOW_EMAIL = "allow_email";

    public static final String EXTRA_VOICE_REPLY = "extra_voice_reply";

    /** This event is sent when all the pending direct messages have been sent **/
    public static class OnPendingDirectMessageSent {}

    /** This event is sent when new direct messages have been saved from a sync **/
    public static class OnNewDirectMessagesSynced {

        public boolean mReceived;

        public List<Integer> mOtherAttendeeIds;

        public OnNewDirectMessagesSynced(boolean received, List<Integer> otherAttendeeIds) {
            mReceived = received;
            mOtherAttendeeIds = otherAttendeeIds;
        }

    }

    /** This event is sent when a local conversation is marked as read **/
    public static class OnDirectMessageConversationRead {

        public int mOtherAttendeeSerial;

        public OnDirectMessageConversationRead(int mOtherAttendeeSerial) {
            this.mOtherAttendeeSerial = mOtherAttendeeSerial;
        }

    }

    /** Direct messages synchronisation **/
    private static final String PREF_DIRECT_MESSAGES_SYNC_VERSION = "PREF_DIRECT_MESSAGES_SYNC_VERSION";

    private static final String TAG = "AttendeeMessagingApi";

    /** Instance **/
    protected static AttendeeMessagingApi INSTANCE;

    /**
     * Constructor
     */
    protected AttendeeMessagingApi() {
    }

    /**
     * @return the instance
     */
    public static AttendeeMessagingApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AttendeeMessagingApi();
        }
        return INSTANCE;
    }

    /**
     * @return true if the current user has an email
     */
    public boolean hasCurrentAttendeeEmail(Context context) {
        return hasAttendeeEmail(context, AttendeeApi.getInstance().getCurrentAttendee());
    }

    /**
     * @return the permission to message the user by email on the current Attendee
     */
    public static boolean hasCurrentAttendeeEmailPermission(Context context) {
        return Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_messaging_email);
    }

    /**
     * @return the permission to send direct messages on the current Attendee
     */
    public static boolean hasCurrentAttendeeDirectMessagePermission(Context context) {
        return Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_messaging_instant);
    }

    /**
     * Send an email to an attendee.
     */
    public void sendEmail(long recipientId, String subject, String message, final OnFinishListener onFinishListener) {
        Map<String, Object> params = new HashMap<String, Object>(3);
        params.put("recipient_id", Long.toString(recipientId));
        params.put("subject", subject);
        params.put("message", message);

        EbApiRequest.with(EbApiEndpoint.message_email).withValues(params).withRequestAsJSON()
                .withJsonObjectListener(new ApiRequest.JsonObjectRequestListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, ApiRequest request, JSONObject response) {
                        onFinishListener.onFinish(success);
                    }
                }).startRequest();
    }

    /**
     * @return true if the attendee has an email address
     */
    public static boolean hasAttendeeEmail(Context context, Attendee attendee) {
        String hasEmail = attendee.getDataExtensionByKey("has_email");
        // Only the exact value "1" counts. A null, empty or any other value means the attendee has
        // no email.
        return !TextUtils.isEmpty(hasEmail) && hasEmail.equals("1");
    }

    /**
     * @return true if the attendee has allowed emails
     */
    public static boolean hasAllowedEmailMessages(Attendee attendee) {
        if (attendee == null) {
            return false;
        }
        String hasAllowed = attendee.getDataExtensionByKey(PROFILE_KEY_ALLOW_EMAIL);
        return !TextUtils.isEmpty(hasAllowed) && hasAllowed.equals("1");
    }

    /**
     * @return true if the current attendee has allowed the given setting
     */
    public static boolean hasCurrentAttendeeAllowedSetting(AttendeeSetting setting) {
        // A locally stored value takes priority over the profile. The profile is read only when
        // nothing is stored, and any key other than the two opt-in keys then gives false.
        String storedSetting = Sync.getUserData(setting.getUserDataKey());
        if (!TextUtils.isEmpty(storedSetting)) {
            return storedSetting.equals("1");
        } else {
            Attendee attendee = AttendeeApi.getInstance().getCurrentAttendee();
            boolean hasSetting = false;
            switch (setting.getUserDataKey()) {
                case PROFILE_KEY_ALLOW_EMAIL:
                    hasSetting = hasAllowedEmailMessages(attendee);
                    break;
                case PROFILE_KEY_ALLOW_DIRECT_MESSAGE:
                    hasSetting = hasAllowedDirectMessages(attendee);
                    break;
            }
            return hasSetting;
        }
    }

    /**
     * @return true if the attendee has allowed direct messages
     */
    public static boolean hasAllowedDirectMessages(Attendee attendee) {
        if (attendee == null) {
            return false;
        }
        final String hasAllowed = attendee.getDataExtensionByKey(PROFILE_KEY_ALLOW_DIRECT_MESSAGE);
        return !TextUtils.isEmpty(hasAllowed) && hasAllowed.equals("1");
    }

    /**
     * This method takes care of updating the profile value to save the opt in/out change in real time
     */
    public void optInOutDirectMessages(boolean optIn, OnFinishListener callback) {
        optInOut(optIn, callback, PROFILE_KEY_ALLOW_DIRECT_MESSAGE);
    }

    /**
     * This method takes care of updating the profile value to save the opt in/out change in real time
     */
    public void optInOutEmails(boolean optIn, OnFinishListener callback) {
        optInOut(optIn, callback, PROFILE_KEY_ALLOW_EMAIL);
    }

    /**
     * savedValue is the key, and saveValue is its "1"/"0" value. Both the Sync store and the
     * profile readers expect this encoding.
     */
    private void optInOut(boolean optIn, OnFinishListener callback, final String savedValue) {
        String saveValue = optIn ? "1" : "0";

        final Map<String, String> changedFields = new HashMap<String, String>(3);
        changedFields.put(savedValue, saveValue);

        AttendeeApi.getInstance().updateAttendeeProfile(changedFields, null,
                new OnFinishListener() {
                    @Override
                    public void onFinish(Boolean success) {
                        // success is a Boolean and can be null. Only an explicit true updates the
                        // local copy, so Sync never holds a value the server has not accepted. The
                        // callback still receives the raw value, including null.
                        if (success != null && success) {
                            // now save it in Sync
                            Sync.setUserData(savedValue, saveValue);
                        }
                        if (callback != null) {
                            callback.onFinish(success);
                        }
                    }
                });
    }

    /**
     * Sync the direct messages with the web (pending send/received)
     */
    public void syncDirectMessages(Context context) {
        // The permission check comes first, so without permission nothing is read from the local
        // database.
        if (!hasCurrentAttendeeDirectMessagePermission(context)) {
            // do nothing and do not send pending messages because the app has no permission for it
            return;
        }

        if (!AttendeeApi.getInstance().isDBPresent()) {
            // the app has permission but the user is not logged in
            return;
        }

        final long currentAttendeeSerial = AttendeeApi.getInstance().getCurrentAttendeeId();
        Cursor cursor = DirectMessages.getUnSynchronisedDirectMessages();
        // Local ids of the messages being sent. They are marked synchronised only after the server
        // responds successfully.
        final List<Integer> syncedMessageIds = new ArrayList<Integer>(cursor.getCount());

        EbApiRequest apiRequest = EbApiRequest.with(EbApiEndpoint.message_sync);
        Map<String, Object> params = new HashMap<String, Object>();

        JSONArray jsonArray = new JSONArray();
        // With pending messages the request is a JSON POST carrying them. With none it is a GET
        // with user_id, and "messages" is still added as an empty array "[]".
        if (cursor.getCount() > 0) {
            try {
                apiRequest.withRequestAsJSON();
                // we have some messages to send
                int i = 0;
                while (cursor.moveToNext()) {
                    // These column positions depend on the cursor's column order. Column 0 is the
                    // local id used for setSynchronised, and column 2 is not read.
                    int srcId = cursor.getInt(0);
                    int destId = cursor.getInt(1);
                    String msg = cursor.getString(3);
                    String ts = cursor.getString(4);
                    String uuid = cursor.getString(5);

                    syncedMessageIds.add(srcId);

                    // build the json object to send
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sender_id", currentAttendeeSerial);
                    jsonObject.put("recipient_id", destId);
                    jsonObject.put("message", msg);
                    // The stored UTC timestamp string is converted to ISO 8601 before sending.
                    jsonObject.put("timestamp", DateUtil.iso8601FromDateTime(DateUtil.datetime_from_utc(ts)));
                    jsonObject.put("uuid", uuid);

                    jsonArray.put(i, jsonObject);
                    i++;
                }
            } catch (JSONException e) {
                // Nothing is sent and nothing is marked synchronised, so these messages stay
                // pending for the next sync.
                Log.d(TAG, "Error when building the direct messages JSON payload");
                return;
            }
        } else {
            // it's a get, simply send the attendee id
            params.put("user_id", AttendeeApi.getInstance().getCurrentAttendeeId());
            apiRequest.asGet();
        }

        // correctly close the cursor
        cursor.close();

        // add the messages
        params.put("messages", jsonArray.toString());

        apiRequest.withValues(params).withVersionPrefKey(PREF_DIRECT_MESSAGES_SYNC_VERSION)
                .withJsonObjectListener(new ApiRequest.JsonObjectRequestListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, ApiRequest request, JSONObject response) {
                        if (success && response != null) {
                            // get the received messages and save them in local db
                            try {
                                JSONArray messages = response.getJSONArray("messages");

                                // if message array exists
                                if (messages.length() > 0) {
                                    // save them all!
                                    boolean newMessagesSaved = false;
                                    boolean newMessagesReceived = false;

                                    // keep track of which talk has new messages
                                    List<Integer> otherAttendeeIds = new ArrayList<Integer>(messages.length());

                                    for (int i = 0; i < messages.length(); i++) {
                                        JSONObject msg = messages.getJSONObject(i);
                                        int srcId = msg.getInt("sender_id");
                                        int destId = msg.getInt("recipient_id");

                                        // was the message sent by the current attendee?
                                        boolean sentFromCurrent = false;
                                        // After this swap, srcId always holds the other party. For
                                        // example, if attendee 7 is current and sent to 12, the
                                        // message is saved under 12 with sentFromCurrent true.
                                        // This lets both directions land in one conversation.
                                        if (srcId == currentAttendeeSerial) {
                                            // swap id since the now *source* is the remote recipient and the other end is the target
                                            srcId = destId;
                                            sentFromCurrent = true;
                                        }

                                        String rawMessage = msg.getString("message");
                                        String dateTimestamp = msg.getString("timestamp");
                                        String uuid = msg.getString("uuid");

                                        // Only messages this call reports as saved are counted
                                        // towards the event.
                                        boolean saveSucceed = DirectMessages.addDirectMessageFromSync(srcId,
                                                sentFromCurrent, rawMessage, dateTimestamp, uuid);
                                        if (saveSucceed) {
                                            // The list gets one entry per saved message, so an
                                            // attendee id can appear more than once.
                                            otherAttendeeIds.add(srcId);
                                            newMessagesSaved = true;

                                            if (!sentFromCurrent) {
                                                // really received it and not sent from the current attendee
                                                newMessagesReceived = true;
                                            }
                                        }
                                    }

                                    // The event is posted only if at least one message was saved.
                                    // mReceived is true only when at least one saved message came
                                    // from the other party.
                                    if (newMessagesSaved) {
                                        // send the event to let the app know there are new messages
                                        BusProvider.post(new OnNewDirectMessagesSynced(newMessagesReceived,
                                                otherAttendeeIds));
                                    }
                                }

                                // the message now succeeded so we can set them as sync in local db
                                if (!syncedMessageIds.isEmpty()) {
                                    DirectMessages.setSynchronised(syncedMessageIds);

                                    BusProvider.post(new OnPendingDirectMessageSent());
                                }
                            } catch (JSONException e) {
                                Log.d(TAG, "Error when reading the direct messages sync response");
                            }
                        }
                    }
                }).startRequest();
    }

    /**
     * Flag a conversation as read
     */
    public void flagConversationAsRead(Context context, int otherAttendeeSerial) {
        // The database is updated before the event is posted, so listeners read the
        // already-flagged state.
        DirectMessages.flagAsRead(otherAttendeeSerial);

        BusProvider.post(new OnDirectMessageConversationRead(otherAttendeeSerial));
    }

}
