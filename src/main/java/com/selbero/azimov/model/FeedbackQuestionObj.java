package com.selbero.azimov.model;

import android.database.Cursor;

import java.util.Locale;

/**
 * A question of a feedback question set (a row of the feedback_question table).
 */
public class FeedbackQuestionObj {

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

    /**
     * @param row a row of {@link FeedbackQuestionSet#QUERY}
     */
    FeedbackQuestionObj(Cursor row) {
        mSerial = row.getLong(0);
        mQstType = typeOf(row.getString(1));
        mRequired = row.getInt(2) != 0;
        mParentSerial = row.getInt(3);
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

    private static FeedbackQuestionType typeOf(String type) {
        for (FeedbackQuestionType t : FeedbackQuestionType.values()) {
            if (t.name().toLowerCase(Locale.US).equals(type)) {
                return t;
            }
        }
        return null;
    }
}
