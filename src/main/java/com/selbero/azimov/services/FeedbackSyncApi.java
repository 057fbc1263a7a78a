/*
 * Sends locally stored feedback answers that are not yet synchronized to the feedback sync
 * endpoint and merges the server's answers back into the encrypted database. sync reads
 * unsynchronized rows into a JSON body, posts it (or issues a GET when no rows were read), and
 * handles the reply on the disk thread. There it marks unchanged answers as synchronized, saves
 * returned answers in one transaction, and injects configured favorites. Bus events and the
 * caller's listener then run on the UI thread. The singleton's mSyncsSent and mSyncSaved counters,
 * shared across overlapping syncs, keep an older reply from overwriting data saved from a newer
 * one.
 */
package com.selbero.azimov.services;

import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.model.userData.FeedbackAnswer;
import com.selbero.azimov.model.userData.FeedbackAnswers;
import com.selbero.azimov.util.DataObjectUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSyncApi {
    private static final String TAG = "FeedbackSyncApi";
    protected boolean mApiMessageShown;

    /**
     * The sync apis version
     */
    public static final String SYNC_VERSION_PREF_KEY = TAG + "_sync_version";

    protected List<FeedbackAnswer> mAnswers;
    protected long mFeedbackSet;
    protected String mObjectId;

    /**
     * The number of the syncs sent, and that of the last sync whose returned answers were saved
     */
    private int mSyncsSent, mSyncSaved;

    /**
     * Protected rather than private, so a subclass can be constructed; getInstance creates the
     * base class on its first call and returns the stored instance after that.
     */
    protected FeedbackSyncApi() {
    }

    protected static FeedbackSyncApi INSTANCE;

    public static FeedbackSyncApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FeedbackSyncApi();
        }
        return INSTANCE;
    }

    /**
     * Flags filled in on the disk thread and read afterwards on the UI thread, where they decide
     * which bus events are posted and what the listener receives.
     */
    private static class ResponseResult {
        boolean apiSuccess;
        boolean hasFeedbackChanges;
        boolean hasRequireFeedbackChanges;
    }

    /**
     * Must be called with the listener ready to run on the UI thread; the listener fires once per
     * call, either at once when syncing is disabled or after the request's reply has been handled.
     */
    public void sync(final OnFinishListener listener) {
        // When the endpoint is disabled, the listener is told success without any request being
        // made.
        if (!isEnabled()) {
            if (null != listener) {
                listener.onFinish(true);
            }
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        final JSONArray feedbackJsonArray = new JSONArray();
        final List<FeedbackAnswers.FeedbackAnswerIdentifier> identifiers = new ArrayList<>();
        final List<String> sentAnswers = new ArrayList<>();

        // Becomes true once any row has been read, even one that failed to convert, so a cursor
        // with rows always produces a POST and only an empty cursor produces a GET.
        boolean isPost = false;

        try (final Cursor cursor = FeedbackAnswers.getUnSynchronizedItemsCursor()) {
            while (cursor.moveToNext()) {
                try {
                    // Add feedback answer
                    final JSONObject feedbackAnswerJsonObject = new JSONObject();

                    int idColumnIndex = cursor.getColumnIndexOrThrow("event_Serial");
                    final String objectId = cursor.getString(idColumnIndex);
                    final String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    final long questionSerial = cursor.getLong(cursor.getColumnIndexOrThrow("question_serial"));
                    final long feedbackSet = cursor.getLong(cursor.getColumnIndexOrThrow("set_id"));

                    // identifiers and sentAnswers grow together, so index i in one matches index i
                    // in the other when the reply is checked.
                    identifiers.add(new FeedbackAnswers.FeedbackAnswerIdentifier(objectId, type, feedbackSet, questionSerial));
                    sentAnswers.add(cursor.getString(cursor.getColumnIndexOrThrow("ANSWER")));

                    feedbackAnswerJsonObject.put("object_id", objectId);
                    feedbackAnswerJsonObject.put("type", type);
                    feedbackAnswerJsonObject.put("question_set_id", String.valueOf(feedbackSet));
                    feedbackAnswerJsonObject.put("question_id", String.valueOf(questionSerial));

                    final String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));

                    final String timestampIso8601String;
                    // A missing timestamp or "0" is replaced by the current time; a stored UTC
                    // value such as a non-zero timestamp string is converted to ISO 8601 instead.
                    if (!TextUtils.isEmpty(timestamp) && !TextUtils.equals(timestamp, "0")) {
                        timestampIso8601String = DateUtil.DateBuilder.withDateUTC(timestamp).getIso8601String();
                    } else {
                        timestampIso8601String = DateUtil.DateBuilder.withDateNow().getIso8601String();
                    }

                    feedbackAnswerJsonObject.put("timestamp", timestampIso8601String);

                    final String answer = cursor.getString(cursor.getColumnIndexOrThrow("ANSWER"));
                    // An empty stored answer is sent as an empty array; a non-empty one must parse
                    // as a JSON array, otherwise the JSONException below skips this row's JSON
                    // object.
                    if (TextUtils.isEmpty(answer)) {
                        // Missing JSON array
                        feedbackAnswerJsonObject.put("values", new JSONArray());
                    } else {
                        feedbackAnswerJsonObject.put("values", new JSONArray(answer));
                    }

                    feedbackJsonArray.put(feedbackAnswerJsonObject);
                    isPost = true;

                } catch (JSONException error) {
                    Log.d(TAG, "JSON invalid", error);
                    isPost = true;
                } catch (Exception error) {
                    Log.d(TAG, "Error in sync");
                    isPost = true;
                }
            }

            // The feedback key is added even when the array is empty.
            jsonObject.put("feedback", feedbackJsonArray);

        } catch (JSONException error) {
            Log.d(TAG, "JSON invalid", error);
        }

        // Numbers each request. Example: syncs 1 and 2 are sent and reply 2 arrives first, setting
        // mSyncSaved to 2; reply 1 then fails 1 > 2, so its older answers are not saved, though
        // its sent answers are still marked synchronized.
        final int syncNumber = ++mSyncsSent;
        // The reply is handled on the disk thread so the database reads and writes below stay off
        // the UI thread.
        final ApiRequest.JsonObjectRequestListener listenerIn = (success, message, result) -> ThreadManager.disk().run(() -> {
            final ResponseResult response = new ResponseResult();
            // A reply counts as successful only when the request succeeded and a result object
            // came back.
            response.apiSuccess = success && result != null;

            if (response.apiSuccess) {
                // Set all synchronized, but an answer changed here after this request was sent: the next sync sends it
                for (int i = 0; i < identifiers.size(); i++) {
                    final FeedbackAnswers.FeedbackAnswerIdentifier identifier = identifiers.get(i);
                    // Compares the answer text that was sent with the one in the database now; if
                    // they differ, the row is left unsynchronized.
                    if (!TextUtils.equals(sentAnswers.get(i), new FeedbackAnswer(identifier.objectId, identifier.objectType,
                            (int) identifier.setId, identifier.questionId).getAnswerFromDb())) {
                        continue;
                    }
                    FeedbackAnswers.setItemSynchronized(identifier);
                }

                // Save the returned answers in the database, unless a later sync's reply, which holds newer ones, came first
                final JSONArray resultsArray = syncNumber > mSyncSaved ? result.optJSONArray("feedback") : null;

                // A null array means either an older reply or a result without a feedback array;
                // in both cases nothing is saved and no change event is posted.
                if (null != resultsArray) {
                    mSyncSaved = syncNumber;
                    // Wrapping the saves in one transaction makes them commit together; if an
                    // exception escapes before setTransactionSuccessful, endTransaction in the
                    // finally block discards them all.
                    final SQLiteDatabase db = FeedbackAnswers.getDb();
                    // Create transaction
                    db.beginTransaction();

                    // Save items
                    try {

                        for (int index = 0; index < resultsArray.length(); index++) {
                            try {
                                final JSONObject feedbackJsonObject = resultsArray.getJSONObject(index);

                                // Each of these fields is required; a missing one throws
                                // JSONException, which skips only this entry.
                                final String objectId = feedbackJsonObject.getString("object_id");
                                final long questionId = feedbackJsonObject.getLong("question_id");
                                final long feedbackSetId = feedbackJsonObject.getLong("question_set_id");
                                final String timestamp = feedbackJsonObject.getString("timestamp");
                                final String typeShort = DataObjectUtil.getShortTypeFromType(feedbackJsonObject.getString("type"));

                                // An answer changed here after this request was sent stays for the next sync to send
                                final FeedbackAnswer local = new FeedbackAnswer(objectId, typeShort, (int) feedbackSetId, questionId);
                                if (local.doesDbHaveAnswer() && !local.isSynchronized()) {
                                    continue;
                                }

                                JSONArray answersJsonArray;
                                // values may arrive as a real array or as a string holding a JSON
                                // array; the fallback parses the string, and a string that is not
                                // an array throws to the outer catch.
                                try {
                                    answersJsonArray = feedbackJsonObject.getJSONArray("values");
                                } catch (JSONException error) {
                                    answersJsonArray = new JSONArray(feedbackJsonObject.getString("values"));
                                }
                                FeedbackAnswer.saveAnswer(objectId, typeShort, questionId, feedbackSetId, answersJsonArray, timestamp, true);

                                // Is this a required feedback
                                if (questionId == -1L) {
                                    // Post changed event
                                    response.hasRequireFeedbackChanges = true;
                                }
                            } catch (JSONException error) {
                                Log.e(TAG, "sync", error);
                                // One bad entry makes the listener report failure, yet the other
                                // entries are still saved and the transaction is still committed.
                                response.apiSuccess = false;
                            }
                        }

                        // Inject pending feedback
                        injectPendingFeedback();

                        // Set whenever a results array was processed, even an empty one, so
                        // OnFeedbackChanged is posted after every saved reply.
                        response.hasFeedbackChanges = true;
                        // Set transaction successfull
                        db.setTransactionSuccessful();
                    } finally {
                        // End the transaction
                        db.endTransaction();
                    }
                }
            }

            // Fire finish callback
            Util.runOnUiThread(() -> {
                // Runs on the UI thread, so bus subscribers and the listener see the database
                // after the transaction has ended.
                if (response.hasFeedbackChanges) {
                    BusProvider.post(new FeedbackAnswers.OnFeedbackChanged());
                }
                if (response.hasRequireFeedbackChanges) {
                    // Required feedback
                    BusProvider.post(new FeedbackAnswers.OnRequiredFeedbackChanged());
                }
                if (null != listener) {
                    listener.onFinish(response.apiSuccess);
                }
            });
        });

        // The request is built only after the reply listener exists, and the body is chosen by
        // isPost.
        final ApiRequest request = EbApiRequest.with(EbApiEndpoint.feedback_sync);
        if (!isPost) {
            request.asGet();
        } else {
            request.withJSONObject(jsonObject);
        }

        request.withVersionPrefKey(SYNC_VERSION_PREF_KEY)
                .withJsonObjectListener(listenerIn)
                .startRequest();
    }

    public void injectPendingFeedback() {
        injectPendingFeedbackFromSettingsKv();
    }

    /**
     * Marks the configured injected favorite events as favorites in the feedback,
     * unless pending feedback was already added for them.
     */
    public void injectPendingFeedbackFromSettingsKv() {
        // Ids come from configuration; null entries and ids below 1 are skipped.
        final List<Long> ids = CONFIG.eventFeedbackInjectedFavorites();
        for (int i = 0; i < ids.size(); i++) {
            final Long eventId = ids.get(i);

            if (eventId != null && eventId >= 1) {
                // Events that already have pending feedback are left as they are, so repeated
                // syncs do not inject the same favorite again.
                final boolean hasPendingFeedback = FeedbackAnswer.isPendingFeedbackAdded(eventId, "e");
                if (!hasPendingFeedback) {
                    // Inject
                    EventFavorites.updateFavoriteInFeedback(eventId, true);
                }
            }
        }
    }

    public boolean isEnabled() {
        return EbApiEndpoint.feedback_sync.isEnabled();
    }

    public boolean isAutoSyncEnabled() {
        // The endpoint's enabled state is passed into the configuration lookup, which gives the
        // final answer.
        return CONFIG.feedbackEnableAutoSync(isEnabled());
    }

    public void setAnswers(List<FeedbackAnswer> answers) {
        mAnswers = answers;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public void setFeedbackSet(long feedbackSet) {
        mFeedbackSet = feedbackSet;
    }

    public void setApiMessageShown(boolean apiMessageShown) {
        mApiMessageShown = apiMessageShown;
    }

    public boolean isApiMessageShown() {
        return mApiMessageShown;
    }

    /**
     * These answers are fixed here; the class and methods are not final, so a subclass can
     * override them.
     */
    public boolean allowsRepost() {
        return true;
    }

    public boolean hideWhenSynchronized() {
        return false;
    }

    public boolean shouldShowConfirmation() {
        return false;
    }

    public static class FeedbackSent {

    }
}
