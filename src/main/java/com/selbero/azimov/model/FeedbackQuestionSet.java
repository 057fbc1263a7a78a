package com.selbero.azimov.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback question set: the questions of the feedback_question table that belong to the set, in order.
 */
public class FeedbackQuestionSet {
    /**
     * The questions of a set; the columns are read by position in {@link FeedbackQuestionObj}.
     */
    static final String QUERY = "SELECT serial, type, required, IFNULL(parent_ref, 0), question, answers, min, max"
            + " FROM feedback_question WHERE set_ref = ? ORDER BY sort_order, serial";

    private final int mSetId;
    private final List<FeedbackQuestionObj> mQuestions = new ArrayList<>();

    /**
     * Loads the questions of the set from the schedule database.
     */
    public FeedbackQuestionSet(int setId) {
        mSetId = setId;
        try (Cursor c = Database.getDB().query(QUERY, new String[]{String.valueOf(setId)})) {
            while (c.moveToNext()) {
                mQuestions.add(new FeedbackQuestionObj(c));
            }
        }
    }

    public int getSetId() {
        return mSetId;
    }

    public List<FeedbackQuestionObj> getAllQuestions() {
        return mQuestions;
    }

    /**
     * @return true if one of the questions asks for a free text (description) answer
     */
    public boolean hasAtLeastOneDescQuestion() {
        for (FeedbackQuestionObj question : mQuestions) {
            if (question.getQstType() == FeedbackQuestionObj.FeedbackQuestionType.DESCRIPTION) {
                return true;
            }
        }
        return false;
    }
}
