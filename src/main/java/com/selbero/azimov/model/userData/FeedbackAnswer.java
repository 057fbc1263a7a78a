/*
 * Holds one feedback answer, keyed by event code (pid), object id, object type, set id and
 * question serial, and reads or writes its row in the FeedbackAnswers table of the user database.
 * The answer is a JSON array set through setAnswer or the pending, completed and not-attended
 * helpers; saveToDb then turns it into an update, delete or insert. Lookups and writes match all
 * five key columns, with the event code taken from the app info each time, so the same object id
 * under another event code is a separate row.
 */
package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;

import java.util.Objects;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackAnswer extends FeedbackAnswers {
    private static final String TAG = "FeedbackAnswer";

    private String mObjectId;
    private String mObjectType;
    private int mSetId;
    private long mQuestionSerial;
    /**
     * Never null: both the constructor and setAnswer put an empty array in place of null, and
     * saveToDb relies on length() to tell an answer from no answer.
     */
    private JSONArray mAnswer;

    public FeedbackAnswer(String objectId, String objectType, int setId, long questionSerial) {
        super();
        mAnswer = new JSONArray();
        mObjectId = objectId;
        mObjectType = objectType;
        mSetId = setId;
        mQuestionSerial = questionSerial;
    }

    /**
     * True when at least one row matches the full five-column key; moveToFirst returns false on an
     * empty cursor.
     */
    public boolean doesDbHaveAnswer() {
        final Cursor c = UserData.getInstance().getdb().rawQuery("SELECT event_Serial FROM FeedbackAnswers WHERE pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=?", new String[]{
                getEventCode(),
                mObjectId,
                mObjectType,
                String.valueOf(mSetId),
                String.valueOf(mQuestionSerial)
        });
        boolean result = c.moveToFirst();
        c.close();
        return result;
    }

    public void saveToDb() {
        final SQLiteDatabase db = UserData.getInstance().getdb();

        // Four cases: row exists with a non-empty answer means update; row exists with an empty
        // answer means delete; no row with a non-empty answer means insert; no row with an empty
        // answer does nothing.
        if (doesDbHaveAnswer()) {
            if (mAnswer.length() > 0) {
                // update the existing answer and mark it for synchronisation
                ContentValues values = new ContentValues();
                values.put("ANSWER", mAnswer.toString());
                values.put("timestamp", DateUtil.DateBuilder.withDateNow().getUtcIsoString());
                // Clearing the flag makes isSynchronized return false for this row until something
                // sets it back to 1.
                values.put("synchronised", 0);
                db.update("FeedbackAnswers", values, "pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=?", new String[]{
                        getEventCode(),
                        mObjectId,
                        mObjectType,
                        String.valueOf(mSetId),
                        String.valueOf(mQuestionSerial)
                });

                // housekeeping, remove top level entries with a zero answer for this object
                db.delete("FeedbackAnswers", "ANSWER = 0 AND question_serial = -1 AND event_Serial = ?", new String[]{
                        mObjectId
                });
            } else {
                // delete if the answer is empty
                db.delete("FeedbackAnswers", "pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=?", new String[]{
                        getEventCode(),
                        mObjectId,
                        mObjectType,
                        String.valueOf(mSetId),
                        String.valueOf(mQuestionSerial)
                });
            }
        } else if (mAnswer.length() > 0) {
            // The insert path writes only the key columns and the answer; timestamp and
            // synchronised are not set here, unlike the update path.
            final ContentValues values = new ContentValues();
            values.put("pid", getEventCode());
            values.put("event_Serial", mObjectId);
            values.put("type", mObjectType);
            values.put("set_id", mSetId);
            values.put("question_serial", mQuestionSerial);
            values.put("ANSWER", mAnswer.toString());

            // insert, if empty then discard
            db.insert("FeedbackAnswers", null, values);
        }
    }

    public String getAnswerFromDb() {
        final Cursor c = UserData.getInstance().getdb().rawQuery("SELECT ANSWER FROM FeedbackAnswers " +
                        "WHERE pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=? ",
                new String[]{
                        getEventCode(),
                        mObjectId,
                        mObjectType,
                        String.valueOf(mSetId),
                        String.valueOf(mQuestionSerial)
                });
        String answer = null;
        if (c.moveToFirst()) {
            // getColumnIndexOrThrow throws if the column is absent; when no row matches, the
            // method returns null, which EventFavorites.updateFavoriteInFeedback treats like a
            // not-yet-completed answer.
            answer = c.getString(c.getColumnIndexOrThrow("ANSWER"));
        }
        c.close();
        return answer;
    }

    public boolean isSynchronized() {
        final Cursor c = UserData.getInstance().getdb().rawQuery("SELECT synchronised FROM FeedbackAnswers " +
                        "WHERE pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=? ",
                new String[]{getEventCode(), mObjectId, mObjectType, String.valueOf(mSetId), String.valueOf(mQuestionSerial)});

        boolean isSynchronized = false;
        if (c.moveToFirst()) {
            // Only a stored 1 counts as synchronised; 0, any other value or a missing row gives
            // false.
            int synchronizedIntValue = c.getInt(c.getColumnIndexOrThrow("synchronised"));
            isSynchronized = synchronizedIntValue == 1;
        }

        c.close();
        return isSynchronized;
    }

    public JSONArray getAnswer() {
        return mAnswer;
    }

    /**
     * Passing null clears the answer, so a later saveToDb deletes an existing row;
     * EventFavorites.updateFavoriteInFeedback uses this when an event stops being a favorite.
     */
    public void setAnswer(JSONArray answer) {
        if (answer == null) {
            answer = new JSONArray();
        }
        mAnswer = answer;
    }

    /**
     * Pending is stored as ["0"]; the literal is valid JSON, so the catch only logs and leaves the
     * previous answer if parsing ever failed.
     */
    public void setAnswerPending() {
        try {
            this.setAnswer(new JSONArray("[\"0\"]"));
        } catch (JSONException e) {
            Log.e(
                    TAG,
                    e.getMessage()
            );
        }
    }

    /**
     * Completed is ["1"]; EventFavorites.updateFavoriteInFeedback compares the stored answer text
     * with exactly this form to skip overwriting a finished answer.
     */
    public void setAnswerCompleted() {
        try {
            setAnswer(new JSONArray("[\"1\"]"));
        } catch (JSONException e) {
            Log.e(
                    TAG,
                    e.getMessage()
            );
        }
    }

    /**
     * Not attended is stored as ["-1"], following the same pattern as the other two status
     * helpers.
     */
    public void setAnswerNotAttended() {
        try {
            setAnswer(new JSONArray("[\"-1\"]"));
        } catch (JSONException e) {
            Log.e(
                    TAG,
                    e.getMessage()
            );
        }
    }


    public long getQuestionSerial() {
        return mQuestionSerial;
    }

    /**
     * A null or empty event code becomes "", so the pid value bound into every query here is never
     * null.
     */
    private static String getEventCode() {
        final String eventCode = Product.getInstance()
                .getAppComponent(AppInfoProvider.class).getAppInfo()
                .getEventCode();
        return TextUtils.isEmpty(eventCode) ? "" : eventCode;
    }

    @Override
    public String toString() {
        return "FeedbackAnswer{" +
                "mObjectId='" + mObjectId + '\'' +
                ", mObjectType='" + mObjectType + '\'' +
                ", mSetId=" + mSetId +
                ", mQuestionSerial=" + mQuestionSerial +
                ", mAnswer='" + mAnswer + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality also requires the parent class's equals to hold, before any of this class's
        // fields are compared.
        if (!super.equals(o)) return false;

        FeedbackAnswer that = (FeedbackAnswer) o;

        if (mQuestionSerial != that.mQuestionSerial) return false;
        if (mSetId != that.mSetId) return false;
        if (!Objects.equals(mAnswer, that.mAnswer)) return false;
        if (!Objects.equals(mObjectId, that.mObjectId)) return false;
        return Objects.equals(mObjectType, that.mObjectType);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mObjectId != null ? mObjectId.hashCode() : 0);
        result = 31 * result + (mObjectType != null ? mObjectType.hashCode() : 0);
        result = 31 * result + mSetId;
        // The cast keeps only the low 32 bits of the serial; for the top-level question serial -1
        // it stays -1.
        result = 31 * result + (int) mQuestionSerial;
        result = 31 * result + (mAnswer != null ? mAnswer.hashCode() : 0);
        return result;
    }
}
