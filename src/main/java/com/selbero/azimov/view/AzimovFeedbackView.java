package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.selbero.azimov.interfaces.IFeedbackView;
import com.selbero.azimov.model.FeedbackQuestionObj;
import com.selbero.azimov.model.userData.FeedbackAnswer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Base of the feedback form views: keeps the question, its answer and the listeners of the answer.
 * A form whose question has a parent question is shown once the parent is answered.
 */
public abstract class AzimovFeedbackView extends LinearLayout implements IFeedbackView {

    private static final int PROBLEM_COLOR = 0x33FF0000;

    protected final List<FeedbackChangeListener> mListeners = new ArrayList<>();
    protected FeedbackQuestionObj mQuestion;
    protected FeedbackAnswer mAnswer;

    public AzimovFeedbackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Sets the question and its answer, which starts as the answer given before.
     *
     * @param question       the question
     * @param answer         the answer to fill
     * @param previousAnswer the answer given before
     */
    public void create(FeedbackQuestionObj question, FeedbackAnswer answer, JSONArray previousAnswer) {
        mQuestion = question;
        mAnswer = answer;
        answer.setAnswer(previousAnswer);
    }

    @Override
    public boolean isRequired() {
        return mQuestion.isRequired();
    }

    @Override
    public boolean isAnswered() {
        return mAnswer.getAnswer().length() > 0;
    }

    @Override
    public void indicateProblem(boolean problem) {
        setBackgroundColor(problem ? PROBLEM_COLOR : Color.TRANSPARENT);
    }

    @Override
    public void addFeedbackChangeListener(FeedbackChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public FeedbackChangeListener getFeedbackChangeListener() {
        return (shouldValidate, parentAnswer) ->
                setVisibility(parentAnswer != null && parentAnswer.length() > 0 ? VISIBLE : GONE);
    }
}
