package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.interfaces.IFeedbackView;
import com.selbero.azimov.model.FeedbackQuestionObj;
import com.selbero.azimov.model.userData.FeedbackAnswer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Base of the feedback form views: keeps the question, its answer and the listeners of the answer.
 * A form shows the question's text above the input that a subclass adds in {@link #createInput(List)}.
 * An answer is a JSON array of strings, empty while the question is not answered.
 * A form whose question has a parent question is shown once the parent is answered.
 */
public abstract class AzimovFeedbackView extends LinearLayout implements IFeedbackView {

    private static final int PROBLEM_COLOR = 0x33FF0000;

    /**
     * Alpha of the buttons that are not the chosen one, in the forms made of buttons.
     */
    private static final float UNSELECTED_ALPHA = 0.6F;

    protected final List<FeedbackChangeListener> mListeners = new ArrayList<>();
    protected FeedbackQuestionObj mQuestion;
    protected FeedbackAnswer mAnswer;

    /**
     * The text view showing the question.
     */
    protected TextView mTitle;

    public AzimovFeedbackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Sets the question and its answer, which starts as the answer given before, and builds the form.
     * The form is tagged with the question's serial.
     *
     * @param question       the question
     * @param answer         the answer to fill
     * @param previousAnswer the answer given before
     */
    public void create(FeedbackQuestionObj question, FeedbackAnswer answer, JSONArray previousAnswer) {
        mQuestion = question;
        mAnswer = answer;
        answer.setAnswer(previousAnswer);
        setTag(question.serial());

        mTitle = new AzimovTextView(getContext(), Typeface.BOLD);
        String title = question.getQuestion();
        if (question.isRequired() && CONFIG.feedbackShowRequiredLegend()) {
            // The required legend explains the mark.
            title += " *";
        }
        mTitle.setText(title);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        createInput(valuesOf(answer.getAnswer()));
    }

    /**
     * Adds the input of the question below the title; it shows the given answer.
     * Called once by {@link #create(FeedbackQuestionObj, FeedbackAnswer, JSONArray)}.
     *
     * @param previousValues the values of the answer given before, empty if none
     */
    protected abstract void createInput(List<String> previousValues);

    /**
     * Stores the answer the user gave, saves it and notifies the listeners.
     *
     * @param values the values of the answer, empty to clear it
     */
    protected void setAnswerValues(List<String> values) {
        JSONArray answer = new JSONArray();
        for (String value : values) {
            answer.put(value);
        }
        mAnswer.setAnswer(answer);
        mAnswer.saveToDb();
        if (answer.length() > 0) {
            indicateProblem(false);
        }
        for (FeedbackChangeListener listener : mListeners) {
            listener.onFeedbackChanged(true, answer);
        }
    }

    /**
     * Stores an answer of one value, see {@link #setAnswerValues(List)}.
     *
     * @param value the value, null to clear the answer
     */
    protected void setAnswerValue(String value) {
        setAnswerValues(value == null ? Collections.<String>emptyList() : Collections.singletonList(value));
    }

    /**
     * @return the values of the current answer
     */
    protected List<String> getAnswerValues() {
        return valuesOf(mAnswer.getAnswer());
    }

    /**
     * Shows which of the buttons in a group is chosen: it is selected and the others are dimmed.
     *
     * @param group  the group of the buttons
     * @param chosen the chosen button, null if none
     */
    protected static void showChosen(ViewGroup group, View chosen) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setSelected(child == chosen);
            child.setAlpha(chosen == null || child == chosen ? 1F : UNSELECTED_ALPHA);
        }
    }

    /**
     * @return the answer's values as strings; empty if it is null
     */
    private static List<String> valuesOf(JSONArray answer) {
        List<String> values = new ArrayList<>();
        if (answer != null) {
            for (int i = 0; i < answer.length(); i++) {
                values.add(answer.optString(i));
            }
        }
        return values;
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
