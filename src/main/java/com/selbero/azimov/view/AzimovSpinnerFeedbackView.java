package com.selbero.azimov.view;

import android.content.Context;

/**
 * Feedback form of a dropdown question.
 */
public class AzimovSpinnerFeedbackView extends AzimovFeedbackView {

    public AzimovSpinnerFeedbackView(Context context) {
        super(context);
    }
}
