package com.selbero.azimov.controllers;

import com.selbero.azimov.model.userData.FeedbackAnswer;
import com.selbero.azimov.view.FeedbackViewGroup;

import java.util.ArrayList;

/**
 * Validates the feedback sets of a screen together, when the multi set validation is on.
 */
public interface FeedbackValidationController {

    /**
     * Validates the answers of all the feedback sets, then submits the feedback of the group.
     *
     * @param feedbackViewGroup the feedback set whose submit button was pressed
     */
    void onValidateFeedback(FeedbackViewGroup feedbackViewGroup);

    /**
     * @return the answers of all the feedback sets
     */
    ArrayList<FeedbackAnswer> getAllAnswers();
}
