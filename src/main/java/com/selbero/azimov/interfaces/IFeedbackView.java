package com.selbero.azimov.interfaces;

import org.json.JSONArray;

/**
 * A feedback form view: the input of one feedback question.
 */
public interface IFeedbackView {

    /**
     * Listens to the changes of the answer of a feedback form.
     */
    interface FeedbackChangeListener {

        /**
         * Called when the answer changed.
         *
         * @param shouldValidate whether the change should be validated and synced
         * @param answer         the answer
         */
        void onFeedbackChanged(boolean shouldValidate, JSONArray answer);
    }

    /**
     * @return true if the question must be answered
     */
    boolean isRequired();

    /**
     * @return true if the question has an answer
     */
    boolean isAnswered();

    /**
     * Shows or hides the problem indicator of the form.
     *
     * @param problem true to show it
     */
    void indicateProblem(boolean problem);

    /**
     * Adds a listener notified of the changes of the answer.
     *
     * @param listener the listener
     */
    void addFeedbackChangeListener(FeedbackChangeListener listener);

    /**
     * @return the listener through which this form follows the answer of its parent question
     */
    FeedbackChangeListener getFeedbackChangeListener();
}
