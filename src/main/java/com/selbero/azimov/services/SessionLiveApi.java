/*
 * Talks to the session-live server endpoints through EbApiRequest: it fetches message and poll
 * counts for a session, syncs stream messages and poll answers both ways between the local tables
 * and the server, and lists sessions that have polls. Sessions are identified on the wire by
 * "table:::serial" strings, which are built from a DataObject and parsed back into one. Counts are
 * cached on the shared instance, and getCountFor returns the cached value at once while refreshing
 * asynchronously when the session changes or the data is stale. Results reach the rest of the app
 * as BusProvider events, using the nested event classes and RefreshPagerTitles, and through
 * optional listeners.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.enums.CountFor;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.interfaces.OnFinishResultListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.SessionLivePolls;
import com.selbero.azimov.model.userData.SessionLiveStreamMessages;
import com.selbero.azimov.pojo.otto.RefreshPagerTitles;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SessionLiveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionLiveApi {
    
    private static final String TAG = SessionLiveApi.class.getSimpleName();
    /**
     * The session id is appended to this prefix when the request is built, so each session keeps
     * its own poll sync version key.
     */
    private static final String PREF_POLLS_SYNC_VERSION = "PREF_POLLS_SYNC_VERSION";
    /**
     * Example: a DataObject from table "t" with serial 42 becomes "t:::42".
     */
    public final static String SESSION_ID_SEPARATOR = ":::";

    protected static SessionLiveApi INSTANCE;
    // The serial of the last queried session
    private static long mLastInfoLookUpSerial = -1;

    // The time when we last looked for session info
    private long mLastInfoLookUpTime = 0;

    /**
     * The counts from the most recent successful session_info response, whichever session it was
     * for. Both start at zero.
     */
    private int mMessagesCount;
    private int mPollsCount;

    protected SessionLiveApi() {
        // do nothing
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static SessionLiveApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SessionLiveApi();
        }
        return INSTANCE;
    }

    /**
     * @return true if the current attendee is allowed to use the stream
     */
    public static boolean hasCurrentAttendeeStreamPermission(final Context context) {
        // Checks the "attendee.stream" key against the synced permission list.
        return Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_stream);
    }

    public static boolean hasCurrentAttendeePollsPermission(final Context context) {
        return Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_polls);
    }

    /**
     * Returns the cached count only when this session was also the last one looked up, otherwise
     * 0. The refresh below is asynchronous, so fresh numbers arrive later through
     * RefreshPagerTitles. Example: the first call for serial 7 returns 0 and starts a request, and
     * a later call for serial 7 returns the stored count.
     */
    public int getCountFor(final DataObject object, final CountFor cf) {
        final long serial = object.serial();
        
        // Set the stats used for the pager titles 
        int count = 0;
        if (mLastInfoLookUpSerial == serial) {
            count = getCount(cf);
        }
        
        // Because of the short-circuit, isSessionStatsStale runs, and resets its timestamp, only
        // when the serial matches. A session switch always sends a request.
        if (mLastInfoLookUpSerial != serial || isSessionStatsStale()) {
            // Go call the API to refresh the data. This function will update the stats and update
            // the visible titles of the sessions.
            getSessionLiveInfo(object, null);
        }
        
        // Update the last access serial of this session
        mLastInfoLookUpSerial = serial;
        
        return count;
    }

    private boolean isSessionStatsStale() {
        final long time = System.currentTimeMillis();
        
        // Reporting stale also restarts the interval, so the next stale result comes only after
        // another full getFrequency() period measured in the same milliseconds as
        // currentTimeMillis. The first call is always stale because the stored time starts at 0.
        if ((time - mLastInfoLookUpTime) > SessionLiveUtil.getFrequency()) {
            mLastInfoLookUpTime = time;
            return true;
        }
        return false;
    }

    /**
     * Any CountFor constant other than these two falls through to the RuntimeException.
     */
    private int getCount(final CountFor cf) {
        switch (cf) {
        case messages:
            return mMessagesCount;
        case polls:
            return mPollsCount;
        }
        // should be unreachable
        throw new RuntimeException("Should never get here");
    }

    /**
     * Sends a GET to session_info with the "table:::serial" id. Missing fields count as 0. The
     * listener may be null, as it is when getCountFor triggers the call, and it receives onFailed
     * when the request fails or the response is null.
     */
    public void getSessionLiveInfo(final DataObject object, final OnSessionLiveInfoListener listener) {
        
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("session_id", getSessionIdByDataObject(object));

        EbApiRequest.with(EbApiEndpoint.session_info)
                .withValues(parameters)
                .asGet()
                .withPid()
                .withJsonObjectListener((success, request, response) -> {
                    if (success && response != null) {
                        final int messages = response.optInt("messages", 0);
                        final int polls = response.optInt("polls", 0);
                        
                        // The counts have been updated, therefore we need to update the titles of
                        // the pagers.
                        final boolean statsUpdated = messages != mMessagesCount || polls != mPollsCount;
                        
                        // The counts are stored before the event is posted, so handlers that call
                        // getCountFor read the new values. RefreshPagerTitles is posted only if
                        // either count changed.
                        mPollsCount = polls;
                        mMessagesCount = messages;
                        
                        if(statsUpdated) {
                            BusProvider.post(new RefreshPagerTitles());
                        }

                        if (listener != null) {
                            listener.onSessionLiveInfo(mMessagesCount, mPollsCount);
                        }
                                                
                    } else { // failed
                        if(listener != null) {
                            listener.onFailed();
                        }
                    }
                }).startRequest();
                
    }

    public interface OnSessionLiveInfoListener {
        void onSessionLiveInfo(int messages, int polls);
        void onFailed();
    }

    /**
     * Sends all unsynchronised messages of the stream and stores the messages the server returns.
     * Local rows are marked synchronised only after a successful response whose "messages" array
     * parses, so rows are sent again on the next call if anything fails.
     */
    public void syncStreamMessages(final Context context, final String streamId) {

        // Get all the unsynchronised stream messages
        final Cursor streamMessagesToBeSynchronised = SessionLiveStreamMessages.getUnSynchronisedStreamMessagesByStreamId(streamId);
        final List<Integer> streamMessageIds = new ArrayList<Integer>(streamMessagesToBeSynchronised.getCount());

        final Map<String, String> parameters = new HashMap<String, String>();
        final ApiRequest apiRequest = EbApiRequest.with(EbApiEndpoint.stream_sync);
        final JSONArray messages = new JSONArray();

        if (streamMessagesToBeSynchronised.getCount() > 0) {
            try {
                int idx = 0;
                while (streamMessagesToBeSynchronised.moveToNext()) {
                    // Columns 0 to 4 are read by position, in the order oid, uuid, stream type,
                    // message text and timestamp.
                    final int oid = streamMessagesToBeSynchronised.getInt(0);
                    final String uuid = streamMessagesToBeSynchronised.getString(1);
                    final String stream_type = streamMessagesToBeSynchronised.getString(2);
                    final String message = streamMessagesToBeSynchronised.getString(3);
                    final String timestamp = streamMessagesToBeSynchronised.getString(4);
                    
                    String origUuid = "";
                    boolean isAnonymous = false;
                    try {
                        // Looked up by name. If a column is missing the defaults "" and false
                        // remain, and a failure on orig_uuid also skips the anonymous lookup.
                        origUuid = streamMessagesToBeSynchronised.getString(streamMessagesToBeSynchronised.getColumnIndexOrThrow("orig_uuid"));
                        isAnonymous = streamMessagesToBeSynchronised.getInt(streamMessagesToBeSynchronised.getColumnIndexOrThrow("anonymous")) == 1;
                    } catch (final Exception e) {
                        Log.d(TAG, "Error in syncStreamMessages");
                    }

                    // The local ids are kept so the same rows can be marked synchronised once the
                    // server answers.
                    streamMessageIds.add(oid);

                    final JSONObject streamMessageObject = new JSONObject();
                    streamMessageObject.put("uuid", uuid);
                    streamMessageObject.put("stream_type", stream_type);
                    streamMessageObject.put("message", message);
                    // The stored UTC timestamp is re-encoded as ISO 8601 for the payload.
                    streamMessageObject.put("timestamp", DateUtil.iso8601FromDateTime(DateUtil.datetime_from_utc(timestamp)));
                    streamMessageObject.put("parent_uuid", origUuid);
                    streamMessageObject.put("anonymous", isAnonymous ? 1 : 0);

                    messages.put(idx++, streamMessageObject);
                }
            } catch (final JSONException jsonException) {
                // A payload error abandons the whole sync: the cursor is closed, no request is
                // sent and nothing is marked synchronised.
                Log.d(TAG, "Error when building the stream messages JSON payload", jsonException);
                streamMessagesToBeSynchronised.close();
                return;
            }
        } else {
            // With nothing pending the request is made as a GET that still carries "[]" and the
            // stream_id, so it only pulls the server's messages.
            apiRequest.asGet();
        }

        // Close the cursor now that we've finished with it
        streamMessagesToBeSynchronised.close();

        parameters.put("messages", messages.toString());
        parameters.put("stream_id", streamId);

        apiRequest.withValues(parameters)
                .withJsonObjectListener((success, request, response) -> {
                    // On a failed request nothing is posted and the local rows stay
                    // unsynchronised.
                    if (success && response != null) {
                        SessionLiveStreamMessages.StreamType stype;

                        try {
                            // getJSONArray throws when "messages" is absent, which jumps to the
                            // catch and skips setSynchronised. OnStreamMessageSynced is still
                            // posted.
                            final JSONArray messages1 = response.getJSONArray("messages");
                            if (messages1.length() > 0) {
                                for (int i = 0; i < messages1.length(); i++) {
                                    final JSONObject object = messages1.getJSONObject(i);

                                    final String uuid = object.getString("uuid");
                                    final int senderId = object.getInt("sender_id");

                                    stype = SessionLiveStreamMessages.StreamType.fromShortName(object.getString("stream_type"));
                                    final String message = object.getString("message");
                                    final String timestamp = object.getString("timestamp");
                                    final String parentUuid = object.optString("parent_uuid", null);
                                    // The status is uppercased with a fixed locale so it matches
                                    // the enum constant names whatever the device locale is.
                                    final SessionLiveStreamMessages.StreamStatus streamStatus =
                                            SessionLiveStreamMessages.StreamStatus.valueOf(object.getString("status").toUpperCase(Locale.US));
                                    // parent_uuid is null when absent, while visible and the other
                                    // fields read with get methods must be present or the catch
                                    // below runs.
                                    final int visible = object.getInt("visible");
                                    final boolean anonymous = object.optInt("anonymous", 0) == 1;
    
                                    SessionLiveStreamMessages.addStreamMessageFromSync(uuid,
                                            senderId,
                                            streamId,
                                            message,
                                            stype,
                                            timestamp,
                                            streamStatus,
                                            visible,
                                            parentUuid,
                                            anonymous);
                                }
    
                                // Tell the fragments that we've updated the database
                                BusProvider.post(new OnNewStreamMessageReceived(streamId));
                            }
    
                            // Mark all the streamMessages that we had to be synchronised as synchronised
                            if (!streamMessageIds.isEmpty()) {
                                // Marking happens after every returned message has been stored.
                                SessionLiveStreamMessages.setSynchronised(streamMessageIds);
                            }
                            
                        } catch (final JSONException jsonException) {
                            Log.d(TAG, "Error when reading the stream messages sync response", jsonException);
                        }

                        // Posted after every successful response, even when parsing failed or no
                        // messages came back. OnNewStreamMessageReceived is posted only when at
                        // least one message was stored.
                        BusProvider.post(new OnStreamMessageSynced(streamId));
                    }
                }).startRequest();
    }

    /**
     * Mirrors the stream sync: pending poll answers are sent, and the response brings new or
     * changed polls plus answers to apply. The listener, if any, is told the request's success
     * flag on every response.
     */
    public void syncPolls(final Context context, final String sessionId, final OnFinishListener listener) {
        // Get all the unsynchronised poll answers
        final Cursor unSentPollAnswers = SessionLivePolls.getUnSentPollAnswersBySessionId(sessionId);
        final List<Integer> pollIdsRequiringSync = new ArrayList<Integer>(unSentPollAnswers.getCount());

        final Map<String, String> parameters = new HashMap<String, String>();
        final ApiRequest request = EbApiRequest.with(EbApiEndpoint.poll_sync);
        final JSONArray payload = new JSONArray();

        if (unSentPollAnswers.getCount() > 0) {
            try {
                int idx = 0;
                while (unSentPollAnswers.moveToNext()) {
                    final int pollId = unSentPollAnswers.getInt(0);
                    // Column 1 holds the answers as JSON array text. Unparseable text aborts the
                    // whole sync through the catch below.
                    final JSONArray answers = new JSONArray(unSentPollAnswers.getString(1));

                    pollIdsRequiringSync.add(pollId);

                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("poll_id", pollId);
                    jsonObject.put("answers", answers);

                    payload.put(idx++, jsonObject);
                }
            } catch (final JSONException jsonException) {
                Log.d(TAG, "Error when building the pollAnswers JSON payload", jsonException);
                unSentPollAnswers.close();
                return;
            }
        } else {
            // With no pending answers the request is a GET carrying "[]", used only to fetch polls
            // and answers.
            request.asGet();
        }

        // Close the cursor now that we've finished with it
        unSentPollAnswers.close();

        parameters.put("answers", payload.toString());
        parameters.put("session_id", sessionId);

        request.withVersionPrefKey(PREF_POLLS_SYNC_VERSION + sessionId)
                .withValues(parameters)
                .withJsonObjectListener((success, request1, response) -> {
                    if (success && response != null) {
                        boolean pollsUpdated = false;

                        try {
                            // Get the new polls and add them to the database
                            final JSONArray polls = response.getJSONArray("polls");
                            if (polls.length() > 0) {
                                pollsUpdated = true;
                                for (int i = 0; i < polls.length(); i++) {
                                    final JSONObject object = polls.getJSONObject(i);
                                    Integer id = object.optInt("id");
                                    String question = object.optString("question");
                                    // Optional fields become null when absent. type and layout are
                                    // uppercased to match enum names, a missing id reads as 0, and
                                    // a missing num_users reads as -1.
                                    SessionLivePolls.PollType type = object.has("type") ? SessionLivePolls.PollType.valueOf(object.getString("type").toUpperCase(Locale.US)) : null;
                                    String options = object.optString("options", null);
                                    String added = object.optString("added", null);
                                    String results = object.optString("results", null);
                                    int numRespondents = object.optInt("num_users", -1);
                                    String open = object.optString("open", null);
                                    String close = object.optString("closed", null);
                                    // active is true only for the exact string "1".
                                    Boolean active = object.has("active") ? object.getString("active").equals("1") : null;
                                    // group is parsed from its string form. It is null both when
                                    // the key is absent and when it holds JSON null.
                                    Integer moduleId = object.has("group") && !object.isNull("group") ? Integer.parseInt(object.getString("group")) : null;
                                    SessionLivePolls.PollChartType graphType = object.has("layout") ? SessionLivePolls.PollChartType.valueOf(object.getString("layout").toUpperCase(Locale.US)) : null;
                                    final String pollVersion = object.optString("pvalue", null);

                                    SessionLivePolls.addOrUpdatePoll(sessionId, id, question, type, options, added, results, numRespondents, open, close, active, moduleId, graphType, pollVersion);
                                }
                            }

                            // Apply answers so that the results are set
                            final JSONArray answers = response.getJSONArray("answers");
                            // A missing "answers" array throws into the catch, which skips
                            // setAnswersSent and the event.
                            if (answers.length() > 0) {
                                pollsUpdated = true;
                                for (int i = 0; i < answers.length(); i++) {
                                    final JSONObject object = answers.getJSONObject(i);
                                    SessionLivePolls.updateAnswers(sessionId, object.getInt("poll_id"), object.getJSONArray("answers"), true);
                                }
                            }

                            // Mark all the pollAnswers that we had to be synchronised as synchronised
                            if (!pollIdsRequiringSync.isEmpty()) {
                                // Confirming sent answers counts as an update, so OnPollsUpdated
                                // fires even when the server returned no polls or answers.
                                pollsUpdated = true;
                                SessionLivePolls.setAnswersSent(pollIdsRequiringSync);
                            }

                            // Tell the fragments that the data has been updated
                            if (pollsUpdated) {
                                BusProvider.post(new OnPollsUpdated(sessionId));
                            }
                        } catch (final JSONException jsonException) {
                            Log.d(TAG, "Error when reading the polls sync response", jsonException);
                        }
                    }

                    // Let the activity know that polls have been synced
                    if (listener != null) {
                        // The listener receives the raw request success, which is true even when
                        // the response body failed to parse.
                        listener.onFinish(success);
                    }
                }).startRequest();
    }

    /**
     * Get the sessions that have polls
     */
    public void getSessionsWithPoll(final String statuses, final OnFinishResultListener<ArrayList<String>> listener) {
        // All statuses travel as one "status" value.
        final HashMap<String, String> parameters = new HashMap<String, String>(1);
        parameters.put("status", statuses);
        EbApiRequest.with(EbApiEndpoint.sessions_with_polls)
                .asGet()
                .withValues(parameters)
                .withJsonArrayListener((success, request, response) -> {
                    // Each element must carry "guid". One element without it fails the whole call
                    // with (false, null). The listener is called on every path, so it must not be
                    // null.
                    if (success && response != null) {
                        try {
                            final ArrayList<String> sessions = new ArrayList<String>(response.length());
                            for (int idx = 0; idx < response.length(); idx++) {
                                final JSONObject session = response.getJSONObject(idx);
                                sessions.add(session.getString("guid"));
                            }
                            listener.onFinish(true, sessions);
                        }
                        catch (final JSONException jsonException) {
                            listener.onFinish(false, null);
                        }
                    }
                    else {
                        listener.onFinish(false, null);
                    }
                })
                .startRequest();
    }

    /**
     * Inverse of getDataObjectBySessionId.
     */
    public static String getSessionIdByDataObject(final DataObject dataObject) {
        return dataObject.getTableName() + SESSION_ID_SEPARATOR + dataObject.serial();
    }

    public static DataObject getDataObjectBySessionId(final String sessionId) {
        // The separator contains no regex metacharacters, so split matches it literally. Without
        // the separator split[1] throws ArrayIndexOutOfBoundsException, and a non-numeric serial
        // throws NumberFormatException.
        final String[] split = sessionId.split(SESSION_ID_SEPARATOR);
        return DataObject.getObjectByTableName(split[0], Long.parseLong(split[1]));
    }

    /**
     * Bus event posted after each successful stream sync response. Its constructor is
     * package-private, so these events are created only from within this package.
     */
    public static class OnStreamMessageSynced {
        public String mStreamId;

        OnStreamMessageSynced(final String streamId) {
            this.mStreamId = streamId;
        }
    }

    /**
     * Bus event posted only when the sync response contained at least one stream message.
     */
    public static class OnNewStreamMessageReceived {
        public String mStreamId;

        OnNewStreamMessageReceived(final String streamId) {
            this.mStreamId = streamId;
        }
    }

    /**
     * Bus event posted when polls, answers or sent-answer flags changed for the session.
     */
    public static class OnPollsUpdated {
        public String mSessionId;

        OnPollsUpdated(final String sessionId) {
            this.mSessionId = sessionId;
        }
    }
}
