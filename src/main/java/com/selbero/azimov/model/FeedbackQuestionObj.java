package com.selbero.azimov.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A question of a feedback question set (a row of the feedback_question table).
 */
public class FeedbackQuestionObj {

    private static final String TAG = "FeedbackQuestionObj";

    /**
     * The range of a question without min and max, except a slider.
     */
    private static final int DEFAULT_MIN = 1;
    private static final int DEFAULT_MAX = 5;

    /**
     * The range of a slider without min and max.
     */
    private static final int DEFAULT_SLIDER_MIN = 0;
    private static final int DEFAULT_SLIDER_MAX = 100;

    /**
     * The kinds of questions; a type is stored as its lower case name.
     */
    public enum FeedbackQuestionType {
        DESCRIPTION,
        NUMBER,
        SLIDER,
        SINGLE,
        MULTI,
        EVENT_TYPE_LINK,
        YESNO,
        BUTTON,
        DROPDOWN
    }

    private final long mSerial;
    private final FeedbackQuestionType mQstType;
    private final boolean mRequired;
    private final int mParentSerial;
    private final String mQuestion;
    private final List<String> mAnswers;
    private final int mMin;
    private final int mMax;

    /**
     * @param row a row of {@link FeedbackQuestionSet#QUERY}
     */
    FeedbackQuestionObj(Cursor row) {
        mSerial = row.getLong(0);
        mQstType = typeOf(row.getString(1));
        mRequired = row.getInt(2) != 0;
        mParentSerial = row.getInt(3);
        mQuestion = row.isNull(4) ? "" : row.getString(4);
        mAnswers = answersOf(row.getString(5));
        boolean slider = mQstType == FeedbackQuestionType.SLIDER;
        mMin = row.isNull(6) ? (slider ? DEFAULT_SLIDER_MIN : DEFAULT_MIN) : row.getInt(6);
        mMax = row.isNull(7) ? (slider ? DEFAULT_SLIDER_MAX : DEFAULT_MAX) : row.getInt(7);
    }

    public long serial() {
        return mSerial;
    }

    /**
     * @return the kind of question, or null if the app does not know it
     */
    public FeedbackQuestionType getQstType() {
        return mQstType;
    }

    public boolean isRequired() {
        return mRequired;
    }

    /**
     * @return the serial of the question this one depends on, 0 if none
     */
    public int getParentSerial() {
        return mParentSerial;
    }

    /**
     * @return the text of the question, empty if it has none
     */
    public String getQuestion() {
        return mQuestion;
    }

    /**
     * @return the answer options of a single, multi, dropdown or button question, in order; empty if none
     */
    public List<String> getAnswers() {
        return mAnswers;
    }

    /**
     * @return the lowest value of a number or slider question (1, or 0 for a slider, if the row has none)
     */
    public int getMin() {
        return mMin;
    }

    /**
     * @return the highest value of a number or slider question (5, or 100 for a slider, if the row has none)
     */
    public int getMax() {
        return mMax;
    }

    private static FeedbackQuestionType typeOf(String type) {
        for (FeedbackQuestionType t : FeedbackQuestionType.values()) {
            if (t.name().toLowerCase(Locale.US).equals(type)) {
                return t;
            }
        }
        return null;
    }

    /**
     * @param json a JSON array of the answer options, or null
     * @return the options as texts; empty if there are none or the JSON is invalid
     */
    private static List<String> answersOf(String json) {
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        List<String> answers = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                answers.add(array.optString(i));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Invalid answer options: " + json, e);
        }
        return Collections.unmodifiableList(answers);
    }
}
