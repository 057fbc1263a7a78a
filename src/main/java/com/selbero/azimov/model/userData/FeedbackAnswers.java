package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.FeedbackQuestionSet;
import com.selbero.azimov.pojo.sections.FeedbackDataExtensionSection;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

public class FeedbackAnswers extends UserDataBase {

    public static final String TAG = "FeedbackAnswers";

    public static final int FEEDBACK_QUESTION_SET_ID_PENDING = -1;


    public static final int FEEDBACK_QUESTION_ID_PENDING = -1;

    public static final String FEEDBACK_ANSWER_REQUIRED_PENDING = "[\"0\"]";

    public static final String FEEDBACK_ANSWER_REQUIRED_NOT_ATTENDED = "[\"-1\"]";

    public static final String FEEDBACK_ANSWER_REQUIRED_COMPLETED = "[\"1\"]";

    public static final String TABLE_NAME = "FeedbackAnswers";

    public static final String COL_PID = "pid";

    public static final String COL_SET_ID = "set_id";

    public static final String COL_QST_SERIAL = "question_serial";

    public static final String COL_ANSWER = "ANSWER";

    public static final String COL_TIMESTAMP = "timestamp";

    public static final String COL_SERIAL = "event_Serial";

    // the type of this option
    public static final String COL_TYPE = "type";

    public static final String COL_SYNCHRONISED = "synchronised";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_PID + " TEXT, " +
                    COL_SERIAL + " TEXT, " +
                    COL_TYPE + " TEXT, " +
                    COL_SET_ID + " INTEGER, " +
                    COL_QST_SERIAL + " INTEGER, " +
                    COL_ANSWER + " TEXT, " +
                    COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                    COL_SYNCHRONISED + " INTEGER DEFAULT(0) " +
                    ");";

    /*
     * returns a cursor of all unsynchronised questions answers the event
     * The projection for this query is:
     * {@link FeedbackAnswerIdentifier#objectId} (0),
     * {@link FeedbackAnswerIdentifier#setId} (1),
     * {@link FeedbackAnswerIdentifier#questionId} (2)
     * {@link #COL_TIMESTAMP} (3)
     * {@link #COL_ANSWER} (4)
     * {@link #COL_TYPE} (5)
     */
    public static Cursor getUnSynchronizedItemsCursor() {

        return getDb().query(
                TABLE_NAME,
                new String[]{
                        COL_SERIAL,
                        COL_SET_ID,
                        COL_QST_SERIAL,
                        COL_TIMESTAMP,
                        COL_ANSWER,
                        COL_TYPE
                },
                COL_PID + " = ? AND " + COL_SYNCHRONISED + "=0",
                new String[]{getEventCode()},
                null,
                null,
                COL_SERIAL);
    }

    /**
     * Updates or inserts the answer for a feedback question
     *
     * @param eventSerial   the id of the event it belongs to
     * @param type          the type of the event it belongs to
     * @param questionId    the id of the feedback question
     * @param setId         the id of the question set it belongs to
     * @param answer        the answer array
     * @param timestamp     optional - when the answer was updated
     * @param synchronised  whether the answer is already synchronised
     * @return {@code true} if the answer was updated or inserted
     */
    public static boolean saveAnswer(String eventSerial,
                                     String type,
                                     long questionId,
                                     long setId,
                                     JSONArray answer,
                                     String timestamp,
                                     boolean synchronised) {
        ContentValues values = new ContentValues();

        if (answer == null) {
            values.putNull(COL_ANSWER);
        } else {
            values.put(COL_ANSWER, answer.toString());
        }

        values.put(COL_TIMESTAMP, timestamp == null ? DateUtil.DateBuilder.withDateNow().getUtcIsoString() :
                DateUtil.DateBuilder.withDateIso8601(timestamp).getUtcIsoString());
        values.put(COL_SYNCHRONISED, synchronised ? 1 : 0);

        // first check if it's in the db then update
        boolean updated = getDb().update(
                TABLE_NAME,
                values,
                COL_PID + " = ? AND " + COL_SERIAL + " = ? AND " + COL_TYPE + " = ? AND " + COL_SET_ID + " = ? AND " + COL_QST_SERIAL + " = ?",
                new String[]{getEventCode(),
                        eventSerial,
                        type,
                        String.valueOf(setId),
                        String.valueOf(questionId)
                }) > 0;

        // if not then insert
        if (!updated) {
            values.put(COL_PID, getEventCode());
            values.put(COL_SERIAL, eventSerial);
            values.put(COL_TYPE, type);
            values.put(COL_SET_ID, setId);
            values.put(COL_QST_SERIAL, questionId);
            updated = getDb().insert(TABLE_NAME, null, values) > 0;
        }


        return updated;
    }

    /**
     * Sets an item in the database as synchronised
     *
     * @param identifier the feedback question identifier
     */
    public static void setItemSynchronized(FeedbackAnswerIdentifier identifier) {
        SQLiteDatabase db = getDb();

        if (db == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED, 1);

        boolean updated = db.update(
                TABLE_NAME,
                values,

                COL_PID + " = ? AND " + COL_SERIAL + " = ? AND " + COL_TYPE + " = ? AND " + COL_SET_ID + " = ? AND " + COL_QST_SERIAL + " = ?",
                new String[]{getEventCode(),
                        identifier.objectId,
                        identifier.objectType,
                        String.valueOf(identifier.setId),
                        String.valueOf(identifier.questionId)
                }) > 0;

        if (!updated) {
            // this shouldn't happen if it's synchronised it should already be in the db
            values.put(COL_SERIAL, identifier.objectId);
            values.put(COL_PID, getEventCode());
            values.put(COL_SET_ID, identifier.setId);
            values.put(COL_QST_SERIAL, identifier.questionId);
            values.put(COL_ANSWER, new JSONArray().toString());
            values.put(COL_TIMESTAMP, DateUtil.DateBuilder.withDateNow().getUtcIsoString());
            values.put(COL_TYPE, identifier.objectType);
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Gets a feedback answer
     *
     * @param eventSerial the parent object id (an event serial or optionally a session serial)
     * @param type        the parent object type (an event type or optionally a session type)
     * @param setId       the id of the question set
     * @param qstSerial   the id of the question
     * @return the answer if found
     */
    public static String getAnswer(String eventSerial, String type, long setId, long qstSerial) {
        // pid = ? AND event_Serial = ? AND type = ? AND set_id = ? AND question_serial = ?
        Cursor cursor = Query.with(TABLE_NAME, new String[]{
                COL_ANSWER,
                COL_SET_ID
        }).where(COL_PID + " = ? AND " + COL_SERIAL + " = ? " + "AND " + COL_TYPE + " = ? AND " + COL_SET_ID + " = ? AND " + COL_QST_SERIAL + " = ?")
                .whereArgs(new String[]{
                        getEventCode(),
                        eventSerial,
                        type,
                        String.valueOf(setId),
                        String.valueOf(qstSerial)
                }).getCursor();

        String answer = null;
        if (cursor != null && cursor.moveToFirst()) {
            answer = cursor.getString(0);
        }

        DatabaseUtil.closeCursor(cursor);

        return answer;
    }

    /**
     * Get all the answers that required feedback
     *
     * @param isMandatory whether the feedback is mandatory or not
     * @return a list of Longs containing the attending feedback that are incomplete
     */
    public static List<Long> getEventSerialsWithRequiredFeedback(boolean isMandatory) {
        List<Long> serials = new ArrayList<>();

        Cursor serialCursor = getDb().query(
                TABLE_NAME,
                new String[]{
                        COL_SERIAL,
                },
                COL_PID + " = ? AND " + COL_TYPE + "=? AND " + COL_QST_SERIAL + "=? AND " + COL_ANSWER + "=?",
                new String[]{
                        getEventCode(),
                        "e",
                        Integer.toString(FEEDBACK_QUESTION_ID_PENDING),
                        isMandatory ? FEEDBACK_ANSWER_REQUIRED_COMPLETED : FEEDBACK_ANSWER_REQUIRED_PENDING
                },
                null,
                null,
                null);

        if (serialCursor != null) {
            List<Long> favForFeedbackInjected = CONFIG.eventFeedbackInjectedFavorites();
            while (serialCursor.moveToNext()) {
                long serial = serialCursor.getLong(0);
                Event event = new Event(serial);
                boolean isFavOrAddingFavToFeedbackEnabled = !(CONFIG.addFavoriteToFeedback() && !(isMandatory || favForFeedbackInjected.contains(serial) || event.isFavorite()));
                if (isFavOrAddingFavToFeedbackEnabled
                        && FeedbackDataExtensionSection.isFeedbackVisible(event)) {
                    // has feedback data for the event.
                    if (hasFeedback(event)) {
                        serials.add(serial);
                    }
                }
            }
            serialCursor.close();
        }
        return serials;
    }

    /**
     * Will get all the detail display dataExtension and return {@code true} if at least one has know question sets
     * References stored in the dataExtension
     *
     * @param dataObject the data object corresponding to the event e.g. [Session]
     * @return {@code true} if there is feedback otherwise {@code false}
     */
    public static boolean hasFeedback(DataObject dataObject) {
        List<String> dataExtensionKeys = new ArrayList<>();
        Cursor dataDisplayCursor = null;

        try {
            dataDisplayCursor =
                    DetailsDisplay.getDetailsDisplaysForDataObjCursor(dataObject, Collections.singletonList(DetailsDisplay.EStyle.FEEDBACK.toString()));
            while (dataDisplayCursor.moveToNext()) {
                String dataExtensionKey = dataDisplayCursor.getString(3);
                if (Util.hasValue(dataExtensionKey)) {
                    dataExtensionKeys.add(dataExtensionKey);
                }
            }
        } catch (SQLException ex) {
            Log.d(TAG, "hasFeedback: SQLException retrieving detail display types: " + ex.getMessage());
            return false;
        } finally {
            if (dataDisplayCursor != null) {
                dataDisplayCursor.close();
            }
        }

        // if we don't have data extension references then there's no feedback
        if (dataExtensionKeys.isEmpty()) {
            return false;
        }

        // Check that there are question sets (question sets should never be empty)
        List<Integer> setIds = new ArrayList<>();
        for (String key : dataExtensionKeys) {
            int setId = MathUtil.parseInteger(dataObject.getDataExtensionByKey(key), FEEDBACK_QUESTION_SET_ID_PENDING);
            if (setId != FEEDBACK_QUESTION_SET_ID_PENDING) {
                setIds.add(setId);
            }
        }

        for (final int setId : setIds) {
            try {
                FeedbackQuestionSet questionSet = new FeedbackQuestionSet(setId);
                if (!questionSet.getAllQuestions().isEmpty()) {
                    return true;
                }
            } catch (SQLException ex) {
                Log.d(TAG, "hasFeedback: SQLException retrieving question set for set id " + setId + ": " + ex.getMessage());
            }
        }
        return false;
    }

    /**
     * Returns the answer for required feedback
     *
     * @param eventSerial the session or event serial
     * @param type        the session or event type
     * @return the answer if it's found
     */
    public static String getRequiredFeedbackAnswer(String eventSerial, String type) {
        Cursor answerCursor = getDb().
                query(
                        TABLE_NAME,
                        new String[]{
                                COL_ANSWER
                        },
                        COL_PID + " = ? AND " + COL_QST_SERIAL + "=? AND " + COL_SERIAL + "=? AND " + COL_TYPE + "=?",
                        new String[]{
                                getEventCode(),
                                String.valueOf(FEEDBACK_QUESTION_ID_PENDING),
                                eventSerial,
                                type
                        },
                        null,
                        null,
                        null
                );
        String answer = null;
        if (answerCursor != null) {
            if (answerCursor.moveToFirst()) {
                answer = answerCursor.getString(0);
            }
            answerCursor.close();
        }
        return answer;
    }

    /**
     * Returns if a feedback with a special not attended or attended answer was added to a session or an event or not
     *
     * @param eventSerial the event or session serial
     * @param type        the event session or event type
     * @return {@code true} if such a feedback was added otherwise {@code false}
     */
    public static boolean isPendingFeedbackAdded(long eventSerial, String type) {
        Cursor eventAnsweredCursor = getDb().query(
                TABLE_NAME,
                new String[]{
                        COL_SERIAL
                },
                COL_SERIAL + "=? AND " + COL_PID + " =? AND " + COL_TYPE + "=? AND " + COL_QST_SERIAL + "=? ",
                new String[]{
                        String.valueOf(eventSerial),
                        getEventCode(),
                        type,
                        Integer.toString(FEEDBACK_QUESTION_ID_PENDING)
                },
                null,
                null,
                null
        );

        boolean feedbackAdded = false;
        if (eventAnsweredCursor != null) {
            try {
                feedbackAdded = eventAnsweredCursor.getCount() > 0;
            } finally {
                eventAnsweredCursor.close();
            }
        }
        return feedbackAdded;
    }


    private static String getEventCode() {
        String eventCode = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
        return TextUtils.isEmpty(eventCode) ? "" : eventCode;
    }

    public static class FeedbackAnswerIdentifier {
        public final String objectId;

        public final String objectType;

        public final long setId;

        public final long questionId;

        public FeedbackAnswerIdentifier(String objectId, String objectType, long setId, long questionId) {
            this.objectId = objectId;
            this.objectType = objectType;
            this.setId = setId;
            this.questionId = questionId;
        }
    }

    public static class OnFeedbackChanged {
        // An optional boolean to perform a soft refresh
        public boolean softRefresh;
    }

    // An empty event object signalling that required feedback changed.
    public static class OnRequiredFeedbackChanged {
    }
}
